package com.vk.im.engine.utils.b

/** Initials of a name. */
object AbbreviationUtils {
    /**
     * Writes into [out] (2 chars) the first letters of the first two words, upper-cased; a single
     * word gives its first letter and a space, no words two spaces.
     */
    @JvmStatic
    fun a(text: String, out: CharArray) {
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        for (i in out.indices) out[i] = words.getOrNull(i)?.first()?.uppercaseChar() ?: ' '
    }
}
