/*
 * Wraps an IdentityController as a three-argument function object named selectIdentityCard, so it
 * can be passed where a lambda is expected; each invoke forwards its arguments unchanged and
 * returns the controller's result.
 */
package com.vk.identity

import kotlin.jvm.internal.FunctionReference

internal class IdentityControllerReference(private val controller: IdentityController) : FunctionReference(3, controller), (String, Int?, IdentityContext) -> Any? {
    override fun getOwner() = IdentityController::class
    override val name: String
        get() = "selectIdentityCard"
    override fun getSignature() = "selectIdentityCard(Ljava/lang/String;Ljava/lang/Integer;Lcom/vk/identity/IdentityContext;)V"

    override fun invoke(p1: String, p2: Int?, p3: IdentityContext): Any? {
        return (controller as IdentityController).selectIdentityCard(p1, p2, p3)
    }
}
