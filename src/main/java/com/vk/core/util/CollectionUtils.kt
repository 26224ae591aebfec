/*
 * A null-tolerant emptiness check: a null collection counts as empty.
 */
package com.vk.core.util

object CollectionUtils {
    @JvmStatic
    fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()
}
