package com.vk.bridges

import com.dalsaza.lite.auth.VKAccountManager

/** What the small modules need to know about the signed-in account. */
class AuthBridge private constructor() {

    /** A user is signed in when the account has an id. */
    fun isAuthorized(): Boolean = VKAccountManager.getCurrent().uid != 0

    companion object {
        private val bridge = AuthBridge()

        @JvmStatic
        fun getBridge() = bridge
    }
}
