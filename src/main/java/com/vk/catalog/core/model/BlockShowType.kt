package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A block that shows a list of links, several items to a link.
 */
abstract class BlockShowType : Block {

    constructor(s: Serializer) : super(s)

    constructor(json: JSONObject) : super(json)

    constructor(block: Block) : super(block)

    abstract val itemCount: Int

    abstract val itemsPerLink: Int

    abstract val linkCount: Int

    abstract val items: List<*>

    abstract fun getLinkString(position: Int, itemsPerRow: Int): String

    abstract fun addLinks(items: List<*>)

    abstract fun addChildBlocks(items: List<*>)

    abstract fun clearLinks()
}
