/*
 * Invoking it calls onLeaveSubmit on vc's callback, or does nothing when callback is null.
 */
package com.vk.im.ui.components.chat_settings.vc

/**
 * @suppress Implementation detail
 */
internal class ChatSettingsVcShowLeaveSubmit(private val vc: ChatSettingsVc) : () -> Unit {
    override fun invoke() {
        vc.callback?.onLeaveSubmit()
    }
}
