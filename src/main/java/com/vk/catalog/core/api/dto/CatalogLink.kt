package com.vk.catalog.core.api.dto

import com.dalsaza.lite.data.JsonParser
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * A link of a links block: a title (and subtitle, picture) that opens the target it names,
 * e.g. another section of the catalog.
 */
class CatalogLink(val title: String?, val subtitle: String?, val target: String, val image: String?) : Serializer.StreamParcelableAdapter() {

    /** A link is one item of its block. */
    val itemCount: Int get() = 1

    /** The target of the link: the same for each of its items. */
    fun getLinkString(position: Int, itemsPerRow: Int): String = target

    override fun writeToSerializer(s: Serializer) {
        s.writeString(title)
        s.writeString(subtitle)
        s.writeString(target)
        s.writeString(image)
    }

    companion object {
        @JvmField
        val PARSER = object : JsonParser<CatalogLink>() {
            override fun parse(json: JSONObject) = CatalogLink(json.optString("title", null), json.optString("subtitle", null),
                    json.optString("section_id"), json.optString("image", null))
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<CatalogLink> {
            override fun createFromSerializer(s: Serializer) = CatalogLink(s.readString(), s.readString(), s.readString() ?: "", s.readString())

            override fun newArray(size: Int): Array<CatalogLink?> = arrayOfNulls(size)
        }
    }
}
