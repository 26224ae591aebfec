package com.vk.identity.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.dto.identity.IdentityLabel
import com.vk.identity.IdentityContext
import com.vk.identity.IdentityController
import com.vk.identity.IdentityHelper
import com.vk.identity.adapters.IdentityLabelAdapter
import com.vk.identity.adapters.TypeViewHolder
import com.vk.identity.views.CheckedTextView
import com.vk.navigation.Navigator

/**
 * The user's identity data for a request: per type its cards (a tap chooses one) and an "add" row;
 * adding asks for the label first (the preset ones, the user's own, or other).
 */
class IdentityListFragment : Fragment() {

    class Builder(types: List<String>) : Navigator(IdentityListFragment::class.java) {
        init {
            args.putStringArrayList("types", ArrayList(types))
        }
    }

    lateinit var identityContext: IdentityContext
        private set
    private val controller = IdentityController()
    private var list: RecyclerView? = null
    private val rows = ArrayList<Any>()
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size
        override fun getItemViewType(position: Int) = if (rows[position] is String) 0 else 1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) TypeViewHolder(TextView(parent.context)) else object : RecyclerView.ViewHolder(CheckedTextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (holder is TypeViewHolder) {
                holder.bind(row as String)
                holder.itemView.setOnClickListener { addIdentity(row) }
            } else {
                val card = row as IdentityContext.Card
                (holder.itemView as CheckedTextView).apply {
                    text = card.label.name + ": " + card.value
                    isChecked = identityContext.selected[card.type] == card.id
                    setOnClickListener {
                        controller.selectIdentityCard(card.type, card.id, identityContext)
                        showCards()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        identityContext = IdentityContext(null, arguments?.getStringArrayList("types") ?: listOf(IdentityHelper.PHONE))
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            list = this
            showCards()
        }
    }

    fun showCards() {
        rows.clear()
        for (type in identityContext.types) {
            rows.addAll(identityContext.cards.filter { it.type == type })
            rows.add(type)
        }
        list?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /** Asks for the label of a new card of the type; the card is added with the label chosen. */
    fun addIdentity(type: String) {
        list?.adapter = IdentityLabelAdapter(IdentityHelper.presetLabels(type)) { label -> onLabel(type, label) }
    }

    private fun onLabel(type: String, label: IdentityLabel) {
        val card = IdentityContext.Card(identityContext.cards.size + 1, type, if (label.name.isNullOrEmpty()) IdentityLabel(0, getString(com.dalsaza.lite.R.string.identity_other)) else label, "")
        identityContext.cards.add(card)
        controller.selectIdentityCard(type, card.id, identityContext)
        showCards()
    }
}
