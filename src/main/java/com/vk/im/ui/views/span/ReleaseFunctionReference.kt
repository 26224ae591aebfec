package com.vk.im.ui.views.span

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the listener's release(). The name and signature describe that method for
 * reflection, and the receiver is the listener passed in.
 */
internal class ReleaseFunctionReference(listener: ImBridgeOnSpanLongPressListener) : FunctionReference(0, listener), Function0<Any?> {
    override val name: String = "release"

    override fun getSignature(): String = "release()V"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ImBridgeOnSpanLongPressListener::class.java)
    }

    override fun invoke() {
        invokeRelease()
    }

    fun invokeRelease() {
        (this.receiver as ImBridgeOnSpanLongPressListener).release()
    }
}
