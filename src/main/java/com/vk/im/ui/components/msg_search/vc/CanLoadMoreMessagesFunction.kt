/*
 * Turns the callback's load-more check into a no-argument Boolean function.
 */
package com.vk.im.ui.components.msg_search.vc

/**
 * reference to [VcCallback.canLoadMoreMessages]
 */
internal class CanLoadMoreMessagesFunction(private val receiver: VcCallback) : () -> Boolean {
    override fun invoke() = receiver.canLoadMoreMessages()
}
