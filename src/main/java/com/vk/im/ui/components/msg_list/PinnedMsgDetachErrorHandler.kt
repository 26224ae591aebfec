/*
 * Passes a pinned message detach failure on to the message list component.
 */
package com.vk.im.ui.components.msg_list

internal class PinnedMsgDetachErrorHandler(private val receiver: MsgListComponent) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        receiver.onPinnedMsgDetachError(p1)
    }
}
