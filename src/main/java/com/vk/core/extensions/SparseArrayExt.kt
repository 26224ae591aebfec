package com.vk.core.extensions

import android.util.SparseArray

/** The array's values in key order, copied. */
fun <E> valuesOf(array: SparseArray<E>): Collection<E> = (0 until array.size()).map { array.valueAt(it) }

/** A live view of the array's values. */
val <E> SparseArray<E>.values: Collection<E>
    get() = SparseArrayValues(this)

fun <E> SparseArray<E>.values(): Collection<E> = SparseArrayValues(this)

fun <E> SparseArray<E>.isEmpty(): Boolean = size() == 0

fun <E> SparseArray<E>.notContainsKey(key: Int): Boolean = indexOfKey(key) < 0

/**
 * SparseArray helpers for callers that name the class.
 */
object SparseArrayExt {

    /** Puts every entry of from into to, replacing values under the same keys. */
    @JvmStatic
    fun <E> putAll(to: SparseArray<E>, from: SparseArray<out E>) {
        for (i in 0 until from.size()) {
            to.put(from.keyAt(i), from.valueAt(i))
        }
    }

    @JvmStatic
    fun <E> toList(array: SparseArray<E>): List<E> = ArrayList(valuesOf(array))

    @JvmStatic
    fun <E> values(array: SparseArray<E>): Collection<E> = SparseArrayValues(array)
}
