/*
 * Turns a list of Document into AttachDocumentsFragment.DocumentHolder rows and gives every holder
 * the same selection, click listener and selection listener from the constructor. To bind a row,
 * it looks up the item at that position and passes it to the holder.
 */
package com.vk.attachpicker.fragment

import android.view.ViewGroup
import com.vk.attachpicker.base.AttachPickerItemDelegate
import com.vk.attachpicker.base.StreamParcelableSelection
import com.vk.core.util.ItemClickListener
import com.vk.lists.SimpleAdapter
import com.dalsaza.lite.api.Document

internal class DocumentsAdapter(private val clickListener: ItemClickListener<in Document>? = null,
                       private val selectionListener: AttachPickerItemDelegate<in Document>? = null,
                       private val selection: StreamParcelableSelection<Document>? = null) :
        SimpleAdapter<Document, AttachDocumentsFragment.DocumentHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): AttachDocumentsFragment.DocumentHolder {
        // Each of the three defaults to null, and that value is passed through unchanged.
        return AttachDocumentsFragment.DocumentHolder(parent, selection, clickListener, selectionListener)
    }

    override fun onBindViewHolder(holder: AttachDocumentsFragment.DocumentHolder, position: Int) {
        holder.bind(getItemAt(position))
    }
}
