package com.vk.search.holder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile

/**
 * The recents of a search as a horizontal row of profiles under a title; [onClear] (if any) gets a
 * "clear" button. A tap on a profile opens it and hands it to [callback].
 */
class SearchListHolder(parent: ViewGroup, val callback: ((UserProfile) -> Unit)?, onClear: (() -> Unit)?) :
    RecyclerView.ViewHolder(LinearLayout(parent.context)) {

    private var profiles: List<UserProfile> = emptyList()
    private var source: String? = null
    private val list = RecyclerView(parent.context)

    init {
        val root = itemView as LinearLayout
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        val head = LinearLayout(parent.context)
        head.addView(TextView(parent.context).apply { setText(R.string.search_recents) }, LinearLayout.LayoutParams(0, -2, 1f))
        if (onClear != null) {
            head.addView(TextView(parent.context).apply { setText(R.string.search_recents_clear); setOnClickListener { onClear() } })
        }
        head.setPadding(32, 16, 32, 0)
        root.addView(head)
        list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = object : RecyclerView.Adapter<UserItemHolder>() {
            override fun getItemCount() = profiles.size
            override fun onCreateViewHolder(p: ViewGroup, viewType: Int) = UserItemHolder(p, this@SearchListHolder)
            override fun onBindViewHolder(holder: UserItemHolder, position: Int) = holder.bind(profiles[position], source)
        }
        root.addView(list)
    }

    fun bind(items: List<UserProfile>, source: String?) {
        profiles = ArrayList(items)
        this.source = source
        list.adapter!!.notifyDataSetChanged()
    }
}
