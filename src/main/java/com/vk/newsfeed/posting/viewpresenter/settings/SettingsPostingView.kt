/*
 * Wires a tap on anchor to a ListPopupWindow listing the two PopupMenuItem choices, ids 0 and 1. A
 * chosen row is looked up in items by its position. It is then passed to a
 * PostponeItemClickListener built over a PostponeHandler, through which this view and its
 * presenter can be reached.
 */
package com.vk.newsfeed.posting.viewpresenter.settings

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import com.dalsaza.lite.R
import com.vk.newsfeed.posting.PostingPresenter
import com.vk.newsfeed.posting.popup.PopupMenuItem

/**
 * The editor's publishing-time setting: a tap on [anchor] offers "now" (0) or "schedule" (1).
 */
class SettingsPostingView(private val anchor: View) {

    var presenter: PostingPresenter? = null

    private val items = listOf(
        PopupMenuItem(0, anchor.context.getString(R.string.newsfeed_publish_now)),
        PopupMenuItem(1, anchor.context.getString(R.string.newsfeed_publish_later)))

    val postpone = ListPopupWindow(anchor.context).apply {
        anchorView = anchor
        setAdapter(ArrayAdapter(anchor.context, android.R.layout.simple_list_item_1, items))
        val listener = PostponeItemClickListener(PostponeHandler())
        // Positions match items because the ArrayAdapter shows that same list in order.
        setOnItemClickListener { _, _, position, _ -> listener.onItemClick(items[position], position) }
    }

    init {
        anchor.setOnClickListener { postpone.show() }
    }

    /** Hands the popup's choices to the view's presenter. */
    inner class PostponeHandler {
        val view get() = this@SettingsPostingView
    }
}
