/*
 * Adapts component.onUpdateAllByCacheError to a (Throwable) -> Unit function, passing the error
 * through unchanged.
 */
package com.vk.im.ui.components.dialog_bar

/**
 * @suppress Implementation detail
 */
internal class DialogBarComponentUpdateAllByCacheCallback(private val component: DialogBarComponent) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        component.onUpdateAllByCacheError(error)
    }
}
