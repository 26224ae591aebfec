/*
 * Null-safe int lookup: a null Bundle or a missing key yields defaultValue.
 */
package com.vk.core.util

import android.os.Bundle

fun Bundle?.getIntOrDefault(key: String, defaultValue: Int) = this?.getInt(key, defaultValue) ?: defaultValue
