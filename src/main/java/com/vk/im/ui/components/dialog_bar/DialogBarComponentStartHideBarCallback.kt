/*
 * Adapts component.onHideBarSuccess to a (Boolean) -> Unit function, passing the success flag
 * through unchanged.
 */
package com.vk.im.ui.components.dialog_bar

/**
 * @suppress Implementation detail
 */
internal class DialogBarComponentStartHideBarCallback(private val component: DialogBarComponent) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        component.onHideBarSuccess(success)
    }
}
