/*
 * Reports an error to the message list component, then tells it the error was handled.
 */
package com.vk.im.ui.components.msg_list

import io.reactivex.functions.Consumer

internal class ErrorConsumer(private val component: MsgListComponent) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        component.handleError(e)
        component.onErrorHandled()
    }
}
