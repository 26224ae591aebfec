/*
 * Binds a row that is itself a RecyclerView by giving it the item's adapter, setting it only when
 * the adapter differs.
 */
package com.vk.profile.adapter.items

import android.support.v7.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CountersHolder(private val recyclerView: RecyclerView) : RecyclerHolder<CountersInfoItem>(recyclerView) {
    override fun bindItem(item: CountersInfoItem) {
        if (recyclerView.adapter != item.adapter) {
            recyclerView.adapter = item.adapter
        }
    }
}
