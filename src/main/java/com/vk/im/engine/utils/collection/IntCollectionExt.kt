package com.vk.im.engine.utils.collection

import org.json.JSONArray

object IntCollectionExt {
    fun intListOf(value: Int): IntArrayList = IntCollectionUtils.of(value)
}

/**
 * Every element must be an int; duplicates collapse.
 */
fun JSONArray.toIntCollection(): IntSet {
    val set = IntArraySet(length())
    for (i in 0 until length()) {
        set.add(getInt(i))
    }
    return set
}
