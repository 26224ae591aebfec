/*
 * Singleton function that turns an Int into its decimal string, so 42 gives "42".
 */
package com.vk.im.engine.internal.storage.delegates.upload

internal object IntToStringFunction : (Int) -> String {
    override fun invoke(value: Int): String {
        return value.toString()
    }
}
