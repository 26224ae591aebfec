/*
 * Wraps DialogHeaderInfoComponent.onPinnedMsgShowError as a (Throwable) -> Any? callable that
 * forwards each error to the component.
 */
package com.vk.im.ui.components.dialog_header.info

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PinnedMsgShowErrorFunction(private val component: DialogHeaderInfoComponent): FunctionReference(1, component), (Throwable) -> Any? {
    override fun invoke(p1: Throwable) {
        component.onPinnedMsgShowError(p1)
    }

    /**
     * getOwner, name and getSignature together identify the target method for reflection and must
     * stay in step with onPinnedMsgShowError.
     */
    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(DialogHeaderInfoComponent::class.java)

    override val name: String
        get() = "onPinnedMsgShowError"

    override fun getSignature(): String = "onPinnedMsgShowError(Ljava/lang/Throwable;)V"
}
