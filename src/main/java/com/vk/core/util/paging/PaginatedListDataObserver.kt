package com.vk.core.util.paging

/** Takes the items of each page as it comes. */
interface PaginatedListDataObserver<T> {
    fun addItems(items: List<T>)
}
