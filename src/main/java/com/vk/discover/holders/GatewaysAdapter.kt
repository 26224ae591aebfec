/*
 * Adapter for a list of Gateway items. Each row is a GatewayHolder built with the adapter's
 * compact flag and ref string.
 */
package com.vk.discover.holders

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.dto.discover.Gateway

class GatewaysAdapter(private val isCompact: Boolean, private val ref: String) : RecyclerView.Adapter<GatewaysHolder.GatewayHolder>() {

    var items: List<Gateway> = emptyList()
        set(value) {
            field = value
            // Assigning a new list redraws every row, since no diff is computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): GatewaysHolder.GatewayHolder = GatewaysHolder.GatewayHolder(parent, isCompact, ref)

    override fun onBindViewHolder(holder: GatewaysHolder.GatewayHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
