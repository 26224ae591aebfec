/*
 * Wraps the profile's counters adapter in an info item whose holder is a horizontal RecyclerView
 * with spacing decoration between entries.
 */
package com.vk.profile.adapter.items

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.profile.adapter.BaseInfoItem

/**
 * The profile's counters (friends, photos …) as a horizontal strip, shown through [adapter].
 */
class CountersInfoItem(val adapter: RecyclerView.Adapter<*>) : BaseInfoItem() {

    /**
     * A fixed negative type stays apart from types that are layout resource ids, as
     * DetailsInfoItem uses.
     */
    override fun getItemType(): Int = -2

    override fun createHolder(parent: ViewGroup): CountersHolder {
        val list = RecyclerView(parent.context)
        list.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(SpacingDecoration())
        return CountersHolder(list)
    }
}
