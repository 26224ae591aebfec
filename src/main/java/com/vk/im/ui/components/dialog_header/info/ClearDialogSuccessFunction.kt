/*
 * Exposes DialogHeaderInfoComponent.onClearDialogSuccess as a (Boolean) -> Any? callable,
 * forwarding the boolean it receives.
 */
package com.vk.im.ui.components.dialog_header.info

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ClearDialogSuccessFunction(private val component: DialogHeaderInfoComponent): FunctionReference(1, component), (Boolean) -> Any? {
    override fun invoke(p1: Boolean) {
        component.onClearDialogSuccess(p1)
    }

    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(DialogHeaderInfoComponent::class.java)

    override val name: String
        get() = "onClearDialogSuccess"

    /**
     * Descriptor (Z)V means the target takes a primitive boolean and returns nothing.
     */
    override fun getSignature(): String = "onClearDialogSuccess(Z)V"
}
