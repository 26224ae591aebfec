/*
 * Runs a block with its arguments smart-cast to non-null, only when every argument is non-null;
 * otherwise returns null.
 */
package com.vk.core.extensions

inline fun <T1 : Any, T2 : Any, T3 : Any, R : Any?> letIfAllNotNull(p1: T1?, p2: T2?, p3: T3?, block: (T1, T2, T3) -> R?): R? {
    return if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
}

inline fun <T1 : Any, T2 : Any, R : Any> letIfBothNotNull(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? {
    return if (p1 != null && p2 != null) block(p1, p2) else null
}
