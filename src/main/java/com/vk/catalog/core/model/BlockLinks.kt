/*
 * Holds a block's catalog links, parsed from the "links" JSON array or read back from a
 * Serializer, and mirrors each link as a one-link child block. addLinks and clearLinks keep
 * linkList and childBlocks in step, and positions are mapped to links by assuming every link has
 * as many items as the first.
 */
package com.vk.catalog.core.model

import com.vk.catalog.core.api.dto.CatalogLink
import com.vk.core.serialize.Serializer
import com.dalsaza.lite.data.JsonParser
import org.json.JSONObject
import java.util.Collections

/**
 * Блок ссылок.
 *
 */
class BlockLinks : BlockLayout {

    val linkList: MutableList<CatalogLink>
    override val itemCount: Int
        get() = linkList.size * itemsPerLink
    /**
     * Taken from the first link only; an empty list gives 0.
     */
    override val itemsPerLink: Int get() = linkList.firstOrNull()?.itemCount ?: 0

    constructor(s: Serializer) : super(s) {
        linkList = s.readArrayList(CatalogLink::class.java.classLoader)!!
        addChildBlocks(linkList)
    }

    constructor(json: JSONObject) : super(json) {
        linkList = JsonParser.parseList(json, "links", CatalogLink.PARSER) ?: arrayListOf()
        addChildBlocks(linkList)
    }

    /**
     * Child blocks wrap one link in an immutable single-element list and add no children of their
     * own.
     */
    private constructor(block: BlockLinks, link: CatalogLink) : super(block) {
        linkList = Collections.singletonList(link)
    }

    override fun getLinkString(position: Int, itemsPerRow: Int): String {
        // With 3 items per link, position 7 selects link 2 and inner position 1.
        val link = linkList[(position / itemsPerLink)]
        return link.getLinkString(position % itemsPerLink, itemsPerRow)
    }

    /**
     * Only the links are written here; the serializer constructor rebuilds the children from them.
     */
    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeList(linkList)
    }

    @Suppress("UNCHECKED_CAST")
    override fun addLinks(items: List<*>) {
        linkList.addAll(items as List<CatalogLink>)
        addChildBlocks(items)
    }

    override fun addChildBlocks(items: List<*>) {
        items.forEach {
            childBlocks.add(BlockLinks(this, it as CatalogLink))
        }
    }

    override val linkCount: Int
        get() = linkList.size

    override val items: List<CatalogLink>
        get() = linkList

    override fun clearLinks() {
        linkList.clear()
        childBlocks.clear()
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockLinks> {

            override fun newArray(size: Int): Array<BlockLinks?> {
                return arrayOfNulls(size)
            }

            override fun createFromSerializer(s: Serializer): BlockLinks {
                return BlockLinks(s)
            }
        }
    }
}
