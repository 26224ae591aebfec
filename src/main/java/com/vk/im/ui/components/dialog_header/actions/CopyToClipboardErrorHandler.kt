/*
 * Adapts DialogHeaderActionsComponent.onCopyToClipboardError into a one-argument function value,
 * so it can be passed wherever a (Throwable) -> Any? callback is expected.
 */
package com.vk.im.ui.components.dialog_header.actions

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CopyToClipboardErrorHandler(private val component: DialogHeaderActionsComponent): FunctionReference(1, component), (Throwable) -> Any? {
    override fun invoke(p1: Throwable) {
        component.onCopyToClipboardError(p1)
    }

    /**
     * Owner, name and signature describe the target method to Kotlin reflection; the signature is
     * a JVM descriptor taking a Throwable and returning void.
     */
    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(DialogHeaderActionsComponent::class.java)

    override val name: String
        get() = "onCopyToClipboardError"

    override fun getSignature(): String = "onCopyToClipboardError(Ljava/lang/Throwable;)V"
}
