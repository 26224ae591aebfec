/*
 * Wraps an IdentityListFragment as a one-argument function object named addIdentity; each invoke
 * passes the string to the fragment's addIdentity and returns its result.
 */
package com.vk.identity.fragments

import kotlin.jvm.internal.FunctionReference

internal class IdentityAddIdentityReference(private val fragment: IdentityListFragment) : FunctionReference(1, fragment), (String) -> Any? {
    override fun getOwner() = IdentityListFragment::class
    override val name: String
        get() = "addIdentity"
    override fun getSignature() = "addIdentity(Ljava/lang/String;)V"

    override fun invoke(p1: String): Any? {
        return (fragment as IdentityListFragment).addIdentity(p1)
    }
}
