package com.vk.im.ui.components.msg_search.vc

import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.im.engine.models.SearchMode

/**
 * view holder of the offline item, passes its clicks to the callback
 */
class VhOffline private constructor(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
    }

    fun bind(query: String, searchMode: SearchMode, callback: VcCallback?) {
        // Each bind replaces the listener, so a click carries the latest query and mode; a null
        // callback is passed as is.
        itemView.setOnClickListener(OfflineClickListener(callback, query, searchMode))
    }
}
