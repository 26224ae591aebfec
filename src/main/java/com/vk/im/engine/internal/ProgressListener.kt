package com.vk.im.engine.internal

/** Told how far a long operation has got. */
interface ProgressListener {
    fun onProgress(current: Int, total: Int)
}
