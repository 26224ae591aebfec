package com.vk.emoji

/**
 * Shows emoji in text. The app ships no emoji pictures, so the system font draws them: the text is
 * handed back as it is.
 */
class Emoji private constructor() {

    fun replaceEmoji(text: CharSequence?): CharSequence = text ?: ""

    companion object {
        private val instance = Emoji()

        @JvmStatic
        fun instance() = instance
    }
}
