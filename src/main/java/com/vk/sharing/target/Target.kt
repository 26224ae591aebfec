package com.vk.sharing.target

/**
 * Where a post or a share goes: a user's wall, or a community's (ids positive either way).
 */
class Target(val id: Int, val name: String?, val photo: String?, private val group: Boolean = false) {
    fun isUser() = !group
}
