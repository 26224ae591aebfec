/*
 * Turns a list of query strings into clickable suggestion rows. Each row is inflated from a layout
 * and wrapped in a SearchSuggestionsViewHolder. It then gets a listener that passes the holder's
 * current string to the callback given to the constructor.
 */
package com.vk.music.ui.c.a

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.music.ui.common.MusicAdapter
import com.vk.resources.R

/*
* Search Suggestions
*/

class SearchSuggestionsAdapter(private val clickListener: (query: String) -> Unit) :
    MusicAdapter<String, SearchSuggestionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, playList: Int): SearchSuggestionsViewHolder {
        val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_music_suggestions_item, parent, false)

        return SearchSuggestionsViewHolder(layout).also {
            val clickListener = SuggestionClickListener(it, this, layout)
            layout.setOnClickListener(clickListener)
        }
    }

    private class SuggestionClickListener(
        private val holder: SearchSuggestionsViewHolder,
        private val adapter: SearchSuggestionsAdapter,
        private val view: View
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The item is read when the click happens, not when the holder is created, so the
            // callback gets the string bound last. If no item is set, the callback is not called.
            holder.item?.let { adapter.clickListener.invoke(it) }
        }

    }
}
