package com.vk.common.links

/** Told when a link was opened. */
interface OpenCallback {
    fun onSuccess()
}
