package com.vk.o

/**
 * A screen that can be refreshed and shows a loading state.
 */
interface BaseScreenListener {
    fun setLoading(loading: Boolean)
}
