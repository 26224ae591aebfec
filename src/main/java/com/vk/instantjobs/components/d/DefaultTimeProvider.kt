package com.vk.instantjobs.components.d

/** Wall-clock time in milliseconds. */
class DefaultTimeProvider {
    fun now(): Long = System.currentTimeMillis()
}
