/*
 * Shows identity labels in a RecyclerView with one trailing "other" row, plus a custom-label row
 * when the current selection is not in the list. Taps report a label through the selectLabel
 * callback, while the owner stores the choice with setSelectedLabel. The owner must call
 * updateCustomSelection after changing the selection so the row count and bindings agree before
 * the list is refreshed.
 */
package com.vk.identity.adapters

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.vk.core.util.Screen
import com.vk.dto.identity.IdentityLabel
import com.vk.identity.views.CheckedTextView
import com.vk.resources.R

class IdentityLabelAdapter(private val labels: List<IdentityLabel>, private val selectLabel: (IdentityLabel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedLabel: IdentityLabel? = null
    private var hasCustomSelection: Boolean = false

    fun getSelectedLabel(): IdentityLabel? = selectedLabel

    fun setSelectedLabel(selectedLabel: IdentityLabel?) {
        this.selectedLabel = selectedLabel
    }

    /**
     * Example: with 3 labels and a valid custom selection there are 5 rows (0–2 labels, 3 custom,
     * 4 other); without one there are 4.
     */
    override fun getItemCount() = labels.size + 1 + if (hasValidCustomLabel()) 1 else 0

    /**
     * A null selection or a blank name yields false, so no custom row is shown.
     */
    private fun hasValidCustomLabel() = hasCustomSelection && selectedLabel?.name?.isNotBlank() ?: false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createLabelHolder(parent, viewType)

    private fun createLabelHolder(parent: ViewGroup, viewType: Int): LabelHolder {
        return LabelHolder(CheckedTextView(parent.context))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is LabelHolder) return
        // The custom row sits at index labels.size, which pushes "other" one row further down.
        if (hasValidCustomLabel() && position == labels.size) {
            holder.bind(selectedLabel!!)
        } else if (position >= labels.size) {
            holder.bindOther()
        } else if (labels.size > position) {
            holder.bind(labels[position])
        }
    }

    fun updateCustomSelection() {
        // A null selection also gives -1, but hasValidCustomLabel still rejects it because its
        // name is null.
        hasCustomSelection = labels.indexOf(selectedLabel) == -1

    }

    private inner class LabelHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            view.setOnClickListener(this)
        }

        fun bind(customLabel: IdentityLabel) {
            (view as CheckedTextView).let {
                it.setText(customLabel.name)
                it.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_white_24dp, 0)
                it.compoundDrawablePadding = Screen.dp(16)
                it.checkMarkDrawable = ContextCompat.getDrawable(it.context, R.drawable.ic_gray_check)
                // A row is checked only when the selection has a non-empty name equal to this
                // row's name; list rows and the custom row use the same rule.
                it.isChecked = selectedLabel?.name?.isNotEmpty() == true && selectedLabel?.name == customLabel.name
            }
        }

        fun bindOther() {
            (view as CheckedTextView).let {
                it.setText(R.string.identity_other)
                // "Other" is checked whenever no custom row is shown, including when nothing is
                // selected.
                it.isChecked = selectedLabel == null || !hasValidCustomLabel()
                it.compoundDrawablePadding = 0
                it.setCompoundDrawables(null, null, null, null)
                it.checkMarkDrawable = ContextCompat.getDrawable(it.context, R.drawable.ic_gray_check)
            }
        }

        override fun onClick(v: View) {
            // Any position at or past labels.size, whether the custom row or "other", reports
            // IdentityLabel(0, "") rather than the label shown in that row.
            if (adapterPosition >= labels.size) {
                selectLabel.invoke(IdentityLabel(0, ""))
            } else {
                selectLabel.invoke(labels[adapterPosition])
            }
        }

    }

}
