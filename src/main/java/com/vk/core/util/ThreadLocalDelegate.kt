package com.vk.core.util

import kotlin.reflect.KProperty

/**
 * A value of which each thread gets its own, made by factory on first use: `val x by threadLocal { ... }`.
 */
fun <T> threadLocal(factory: () -> T): ThreadLocal<T> = object : ThreadLocal<T>() {
    override fun initialValue(): T = factory()
}

operator fun <T> ThreadLocal<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()
