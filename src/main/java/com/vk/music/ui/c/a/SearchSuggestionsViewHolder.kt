/*
 * Shows one search suggestion as the text of a TextView row. A tinted search icon is set once at
 * construction, and each bind only replaces the text.
 */
package com.vk.music.ui.c.a

import android.view.View
import android.widget.TextView
import com.vk.core.extensions.TextViewExt
import com.vk.music.ui.common.MusicViewHolder
import com.vk.resources.R

class SearchSuggestionsViewHolder(itemView: View) :
        MusicViewHolder<String>(itemView) {

    init {
        // The cast requires the row's root view to be a TextView; any other root throws
        // ClassCastException here.
        TextViewExt.setTintedDrawable(itemView as TextView, R.drawable.ic_search_24, R.color.accent_blue)
    }

    override fun bindItem(item: String) {
        bindSuggestion(item)
    }

    protected fun bindSuggestion(suggestion: String) {
        (itemView as TextView).text = suggestion
    }

}
