package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer

/**
 * The last row of a block's list: a text such as the count of its items.
 */
class BlockFooter : Block {

    constructor(text: String) : super(-1L, TYPE, text, null, 0)

    constructor(s: Serializer) : super(s)

    companion object {
        const val TYPE = "footer"

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockFooter> {
            override fun createFromSerializer(s: Serializer) = BlockFooter(s)

            override fun newArray(size: Int): Array<BlockFooter?> = arrayOfNulls(size)
        }
    }
}
