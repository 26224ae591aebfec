package com.vk.im.engine.internal.api_commands

object ApiFields {
    /** The user fields the engine stores. */
    fun userFields(): String = "sex,screen_name,photo_50,photo_100,photo_200,online,online_mobile,last_seen,bdate,blacklisted,blacklisted_by_me"
}

object AssertUtils {
    /** Throws IllegalArgumentException naming [name] and [value] when [isValid] is false. */
    fun assertValid(name: String, value: Int, isValid: Boolean) {
        if (!isValid) throw IllegalArgumentException("Illegal $name value: $value")
    }
}
