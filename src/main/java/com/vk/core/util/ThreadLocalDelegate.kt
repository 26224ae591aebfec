package com.vk.core.util

import kotlin.reflect.KProperty

/**
 * A value of which each thread gets its own, made by factory on first use: `val x by threadLocal { ... }`.
 */
fun <T> threadLocal(factory: () -> T): ThreadLocalDelegate<T> = ThreadLocalDelegate(factory)

/** The thread-local of [threadLocal]; a delegate by itself, so callers need no import for it. */
class ThreadLocalDelegate<T>(private val factory: () -> T) : ThreadLocal<T>() {
    override fun initialValue(): T = factory()

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = get()
}

operator fun <T> ThreadLocal<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()
