/*
 * Read-only collection view of a SparseArray's values: size and emptiness come straight from the
 * array, while membership and iteration go through valuesOf.
 */
package com.vk.core.extensions

import android.util.SparseArray

class SparseArrayValues<E> internal constructor(private val array: SparseArray<E>) : AbstractCollection<E>() {

    override val size: Int
        get() = array.size()

    override fun contains(element: E) = valuesOf(array).contains(element)

    override fun containsAll(elements: Collection<E>) = if (elements.isEmpty()) {
        true
    } else {
        // Each element gets its own lookup, duplicates included.
        elements.all {
            contains(it)
        }
    }

    override fun isEmpty() = array.size() == 0

    override fun iterator(): Iterator<E> = valuesOf(array).iterator()
}
