/*
 * Maps each text change event to its text with leading and trailing whitespace removed, as a
 * String.
 */
package com.vk.music.search

import com.vk.p.TextViewTextChangeEvent
import io.reactivex.functions.Function

internal object TrimmedTextMapper : Function<TextViewTextChangeEvent, String> {
  override fun apply(t: TextViewTextChangeEvent): String {
    return t.text().trim().toString()
  }
}
