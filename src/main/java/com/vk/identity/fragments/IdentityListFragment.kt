/*
 * Lets the user pick or add identity cards for the requested types, switching one RecyclerView
 * between two modes. showCards builds the card rows and hides the form; addIdentity shows the form
 * and swaps the list to label choices. addingType tells the two modes apart and gates checkValue
 * and save. A fresh ValidatorSet per form tracks the value and the label, and its listener drives
 * the Save button. A saved card is added to identityContext and chosen before the cards show
 * again.
 */
package com.vk.identity.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.data.ApiApplication
import com.vk.core.m.ValidatorSet
import com.vk.core.util.ToastUtils
import com.vk.dto.identity.IdentityLabel
import com.vk.identity.IdentityContext
import com.vk.identity.IdentityController
import com.vk.identity.IdentityControllerReference
import com.vk.identity.IdentityHelper
import com.vk.identity.a.IdentityAdapterItem
import com.vk.identity.adapters.IdentityLabelAdapter
import com.vk.identity.adapters.TypeViewHolder
import com.vk.identity.views.CheckedTextView
import com.vk.navigation.Navigator
import io.reactivex.disposables.CompositeDisposable

/**
 * The user's identity data for a request (of the app named, if any): per type its cards (a tap
 * chooses one) and an "add" row. Adding takes the value, checked for its type, and a label (a preset
 * one, or one of the user's own through "other"); Save keeps the card on the server.
 */
class IdentityListFragment : Fragment() {

    /**
     * Puts the types and, when given, the app into the arguments, which onCreateView reads back
     * under the same keys.
     */
    class Builder(types: List<String>, app: ApiApplication? = null) : Navigator(IdentityListFragment::class.java) {
        init {
            args.putStringArrayList("types", ArrayList(types))
            app?.let { args.putParcelable("app", it) }
        }
    }

    /**
     * Made in onCreateView from the arguments, so each new view starts with no cards until
     * loadCards answers.
     */
    lateinit var identityContext: IdentityContext
        private set
    private val controller = IdentityController()
    /**
     * Called with a card's type, its id and identityContext, both when a row is tapped and after a
     * save.
     */
    private val selectCard = IdentityControllerReference(controller)
    private val add = IdentityAddIdentityReference(this)
    private val disposables = CompositeDisposable()
    private var list: RecyclerView? = null
    private lateinit var form: View
    private lateinit var valueView: EditText
    private lateinit var saveButton: Button
    /** The type of the card being added; null while the cards show. */
    private var addingType: String? = null
    /**
     * Null until the first addIdentity; save takes the selected label from it.
     */
    private var labelAdapter: IdentityLabelAdapter? = null
    /**
     * Replaced by addIdentity for each form, so a value or label from an earlier form never
     * counts.
     */
    private var validator = ValidatorSet(VALUE, LABEL)
    /**
     * Holds the app item, the cards and the type strings; each row's class decides its view type
     * and binding.
     */
    private val rows = ArrayList<Any>()
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size
        // A type string is view type 0 and a card is 1. The app item brings its own viewType, and
        // any type other than 0 and 1 gets a plain TextView.
        override fun getItemViewType(position: Int) = rows[position].let { if (it is IdentityAdapterItem) it.viewType else if (it is String) 0 else 1 }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            0 -> TypeViewHolder(TextView(parent.context))
            1 -> object : RecyclerView.ViewHolder(CheckedTextView(parent.context)) {}
            else -> object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            if (holder is TypeViewHolder) {
                holder.bind(row as String)
                // The type row is the add row of its type.
                holder.itemView.setOnClickListener { add(row) }
            } else if (row is IdentityAdapterItem) {
                (holder.itemView as TextView).text = getString(R.string.identity_app_asks, row.app.title)
            } else {
                val card = row as IdentityContext.Card
                (holder.itemView as CheckedTextView).apply {
                    text = card.label.name + ": " + card.value
                    // selected maps a type to a card id or to null, so no card is checked before
                    // one is chosen.
                    isChecked = identityContext.selected[card.type] == card.id
                    setOnClickListener {
                        selectCard(card.type, card.id, identityContext)
                        // Rebuilding all rows redraws every check mark of the type, not only the
                        // tapped one.
                        showCards()
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // Without a types argument, only the phone type is asked for.
        identityContext = IdentityContext(arguments?.getParcelable("app"), arguments?.getStringArrayList("types") ?: listOf(IdentityHelper.PHONE))
        valueView = EditText(ctx)
        valueView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = checkValue()
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        saveButton = Button(ctx).apply {
            setText(R.string.identity_save)
            setOnClickListener { save() }
        }
        form = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(valueView)
            addView(saveButton)
        }
        list = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        // Starts in the cards mode with the form hidden.
        showCards()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(form)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disposables.add(controller.loadCards().subscribe({ cards ->
            identityContext.cards.addAll(cards)
            // A card being added keeps its form: the list shows the loaded cards once it is saved.
            if (addingType == null) showCards()
        }, { ToastUtils.showToast(it.message) }))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Example: with types phone and email, an app, and cards P (phone) and E (email), the rows are
     * the app item, P, "phone", E, "email".
     */
    fun showCards() {
        addingType = null
        form.visibility = View.GONE
        rows.clear()
        identityContext.app?.let { rows.add(IdentityAdapterItem(it)) }
        for (type in identityContext.types) {
            rows.addAll(identityContext.cards.filter { it.type == type })
            rows.add(type)
        }
        // Puts the card adapter back after addIdentity swapped in the label adapter.
        list?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /** Asks for the value and the label of a new card of the type; Save stays off until both are right. */
    fun addIdentity(type: String) {
        // Must be set before the setText below: clearing the text fires checkValue, which returns
        // early while addingType is null.
        addingType = type
        validator = ValidatorSet(VALUE, LABEL).apply {
            setListener { saveButton.isEnabled = it }
            dispatchState()
        }
        // An empty value fails the check for every type but shows no error, so a new form starts
        // with VALUE unset.
        valueView.setText("")
        valueView.hint = IdentityHelper.getTypeName(valueView.context, type)
        form.visibility = View.VISIBLE
        labelAdapter = IdentityLabelAdapter(IdentityHelper.presetLabels(type)) { label -> onLabel(label) }
        list?.adapter = labelAdapter
    }

    private fun checkValue() {
        val type = addingType ?: return
        // The same trimmed value is checked here and saved in save, so spaces around it never make
        // it invalid. Example: for email, "ab" fails and shows the error, while an empty field
        // fails silently.
        val value = valueView.text.toString().trim()
        val valid = IdentityHelper.isValid(type, value)
        validator.setValue(VALUE, valid)
        valueView.error = if (valid || value.isEmpty()) null else getString(R.string.identity_invalid)
    }

    /** A preset label is chosen at once; "other" and the user's own label ask for its name. */
    private fun onLabel(label: IdentityLabel) {
        // A label with a name is taken at once; one without a name opens the dialog.
        if (!label.name.isNullOrEmpty()) return chooseLabel(label)
        val name = EditText(context)
        // Only a non-empty trimmed name becomes a label, with id 0; cancel or an empty name leaves
        // the choice as it was.
        AlertDialog.Builder(context)
            .setTitle(R.string.identity_label_name)
            .setView(name)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                name.text.toString().trim().takeIf { it.isNotEmpty() }?.let { chooseLabel(IdentityLabel(0, it)) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun chooseLabel(label: IdentityLabel) {
        labelAdapter?.apply {
            setSelectedLabel(label)
            updateCustomSelection()
            notifyDataSetChanged()
        }
        // Once any label is chosen, LABEL stays set for this form.
        validator.setValue(LABEL, true)
    }

    /** Saves the card (a value that fails its check is refused), chooses it and shows the cards. */
    private fun save() {
        val type = addingType ?: return
        val label = labelAdapter?.getSelectedLabel()
        // Save is normally disabled until both fields are set; this check also refuses a missing
        // label.
        if (!validator.isAllSet || label == null) {
            valueView.error = getString(R.string.identity_invalid)
            return
        }
        // A failed save shows the message and keeps the form open with its value.
        disposables.add(controller.addCard(type, label, valueView.text.toString().trim()).subscribe({ card ->
            identityContext.cards.add(card)
            // The new card is chosen for its type, so showCards draws it checked.
            selectCard(type, card.id, identityContext)
            showCards()
        }, { ToastUtils.showToast(it.message) }))
    }

    private companion object {
        /** The fields of the add form, for its [ValidatorSet]. */
        const val VALUE = 1
        const val LABEL = 2
    }
}
