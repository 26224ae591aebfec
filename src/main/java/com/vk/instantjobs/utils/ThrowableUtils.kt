package com.vk.instantjobs.utils

object ThrowableUtils {
    /**
     * A throwable that records where a manager call came from; its stack drops the top
     * [skipFrames] frames of the caller.
     */
    fun withMessage(message: String, cause: Throwable?, skipFrames: Int): Throwable {
        val th = Throwable(message, cause)
        val stack = th.stackTrace
        if (stack.size > skipFrames + 1) {
            th.stackTrace = stack.copyOfRange(skipFrames + 1, stack.size)
        }
        return th
    }
}
