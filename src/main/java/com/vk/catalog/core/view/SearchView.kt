/*
 * An EditText that, after every edit, trims the whole current text and passes it to a new
 * QueryConsumer made for this view; queryListener is where the screen that wants the queries plugs
 * in.
 */
package com.vk.catalog.core.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * A search field of the catalog that reports each query to its listener.
 */
class SearchView(context: Context) : EditText(context) {

    interface QueryListener {
        fun onQueryChanged(query: String)
    }

    var queryListener: QueryListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            // Runs once per edit with the complete text, so typing a trailing space after "cat"
            // yields the same trimmed query "cat" again.
            override fun afterTextChanged(s: Editable) = QueryConsumer(this@SearchView).accept(s.toString().trim())

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }
}
