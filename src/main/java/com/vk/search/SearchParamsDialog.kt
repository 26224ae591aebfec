package com.vk.search

import android.app.AlertDialog
import android.content.Context
import com.vk.search.view.PeopleSearchParamsView

/** The people-search parameters in a dialog; "show" posts them. */
class SearchParamsDialog(context: Context) {
    val view = PeopleSearchParamsView(context)
    private val dialog = AlertDialog.Builder(context).setView(view).create()

    init {
        view.onShow = { dialog.dismiss() }
    }

    fun show() = dialog.show()

    /** The parameters were opened for a search. */
    class SearchParamsOpenEvent
}
