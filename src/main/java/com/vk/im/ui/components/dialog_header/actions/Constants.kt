/*
 * Holds the log tag, the simple class name of DialogHeaderActionsComponent.
 */
package com.vk.im.ui.components.dialog_header.actions

internal object Constants {
    val tag: String = DialogHeaderActionsComponent::class.java.simpleName!!
}
