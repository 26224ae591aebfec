package com.vk.core.extensions

import org.json.JSONArray
import org.json.JSONObject

/** The first n elements, or the whole list when it is shorter. */
fun <T> List<T>.takeAtMost(n: Int): List<T> = if (n >= size) this else subList(0, Math.max(n, 0))

/** The array's elements as ints. */
fun JSONArray.toList(): List<Int> = (0 until length()).map { optInt(it) }

/** The string under key; a missing key or JSON null gives default. */
fun JSONObject.optStringOrDefault(key: String, default: String): String =
        if (isNull(key)) default else optString(key, default)

/** Runs block with both values when neither is null. */
inline fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null

/** Runs block with all three values when none is null. */
inline fun <A : Any, B : Any, C : Any, R> safeLet(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
        if (a != null && b != null && c != null) block(a, b, c) else null
