package com.vk.im.engine.internal

import com.vk.im.engine.utils.ImDialogsUtils

object Validation {
    /** Any peer id but 0 and the bare chat offset names a dialog. */
    fun isValidPeerId(peerId: Int): Boolean = peerId != 0 && peerId != ImDialogsUtils.CHAT_OFFSET
}
