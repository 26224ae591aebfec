/*
 * Immutable holder of three collections: added strings, edited string pairs, and removed integers.
 */
package com.vk.poll.fragments

internal class PollEditorResults(
    val addRes: List<String>,
    val editRes: Map<String, String>,
    val removeRes: List<Int>
)
