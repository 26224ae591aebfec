/*
 * A singleton whose get returns itself; account asks VKAccountManager for the current account on
 * each read.
 */
package com.vk.bridges

import com.dalsaza.lite.auth.VKAccount
import com.dalsaza.lite.auth.VKAccountManager

/**
 * Gives modules the signed-in account.
 */
object AuthBridgeProvider {
    fun get(): AuthBridgeProvider = this

    val account: VKAccount get() = VKAccountManager.getCurrent()
}
