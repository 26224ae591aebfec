package com.vk.catalog.core.adapter

import android.support.v7.widget.RecyclerView
import com.vk.lists.ListDataSet
import com.vk.lists.SimpleAdapter

/**
 * An adapter over a data set of catalog items.
 */
abstract class DecoratedSimpleAdapter<T, VH : RecyclerView.ViewHolder>(dataSet: ListDataSet<T>) : SimpleAdapter<T, VH>(dataSet) {

    fun getItem(position: Int): T = getItemAt(position)
}
