package com.vk.common.recycler

/**
 * An item of a list with several row types.
 */
interface RecyclerItem {
    fun getViewType(): Int
}
