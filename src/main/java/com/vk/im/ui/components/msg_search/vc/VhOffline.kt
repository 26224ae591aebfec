/*
 * create inflates the offline layout, and bind wires the item's click handler with the current
 * query, mode and callback.
 */
package com.vk.im.ui.components.msg_search.vc

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.ui.R
import com.vk.im.engine.models.SearchMode

/**
 * view holder of the offline item, passes its clicks to the callback
 */
class VhOffline private constructor(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches holder views itself.
         */
        fun create(parent: ViewGroup) =
            VhOffline(LayoutInflater.from(parent.context).inflate(R.layout.vkim_msg_search_offline, parent, false))
    }

    fun bind(query: String, searchMode: SearchMode, callback: VcCallback?) {
        // Each bind replaces the listener, so a recycled holder reports its latest query.
        itemView.setOnClickListener(OfflineClickListener(callback, query, searchMode))
    }
}
