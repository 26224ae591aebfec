/*
 * Recycler row for a section header in the apps list, which shows the section's title and a button
 * that is visible only when the section has more items. A tap on the row or the button opens a
 * nested AppsFragment for that section with its id and title, for result code 101, but only when
 * more items exist. When nothing more exists, or the item or section is null, the tap does
 * nothing.
 */
package com.vk.apps

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.ViewExt
import com.vk.im.ui.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class SectionHolder(container: ViewGroup, val fragment: AppsFragment) : RecyclerHolder<SectionItem>(R.layout.preview_section_header, container), View.OnClickListener {
    private val button: View
    private val title: TextView

    init {
        this.title = ViewExt.findViewById(this.itemView, R.id.title) as TextView
        this.button = ViewExt.findViewById(this.itemView, R.id.button)
        // The row and the button share one listener, so either tap takes the same path through
        // onClick.
        ViewExt.setOnClickListener(this.itemView, this)
        ViewExt.setOnClickListener(this.button, this)
    }

    override fun bindItem(o: SectionItem?) {
        bindSection(o)
    }

    fun bindSection(sectionItem: SectionItem?) {
        this.title.setText(sectionItem?.section?.title)
        // A null item or section hides the button, because the chain yields null rather than true.
        this.button.setVisibility(if (sectionItem?.section?.hasMore == true) View.VISIBLE else View.GONE)
    }

    override fun onClick(v: View) {
        val sectionItem = item as SectionItem?
        if (sectionItem != null) {
            sectionItem?.section?.let {
                if (it.hasMore) {
                    AppsFragmentBuilder().setSectionId(it.id).setTitle(it.title).forResult(this.fragment, 101)
                }
            }
        }
    }
}
