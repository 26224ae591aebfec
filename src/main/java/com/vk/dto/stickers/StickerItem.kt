/*
 * Describes one sticker by id, two optional notification images, an optional url and an animated
 * flag, and builds it from the stream serializer or from JSON. Identity rests on stickerId alone,
 * since equals, hashCode and toString use only it. CREATOR reads fields in the order
 * writeToSerializer writes them, and JSON parsing fills only id, url and animated.
 */
package com.vk.dto.stickers

import android.text.TextUtils
import com.vk.core.serialize.Serializer
import com.vk.dto.common.NotificationImage
import org.json.JSONObject

class StickerItem(
        val stickerId: Int,
        val primaryImage: NotificationImage?,
        val secondaryImage: NotificationImage?,
        val url: String?,
        val animated: Boolean) : Serializer.StreamParcelableAdapter() {

    /**
     * False for both a null url and an empty one.
     */
    val hasUrl: Boolean
        get() = !TextUtils.isEmpty(url)

    fun getSecondaryImageUrl(density: Int): String? = secondaryImage?.getImageUrl(density)
    /**
     * The primary image passes an extra factor of 1.1f; both getters return null when their image
     * is absent.
     */
    fun getPrimaryImageUrl(density: Int): String? = primaryImage?.getImageUrl(density, 1.1f)

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(stickerId)
        s.writeStreamParcelable(primaryImage)
        s.writeStreamParcelable(secondaryImage)
        s.writeString(url)
        s.writeBoolean(animated)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps a subclass instance from ever equalling a StickerItem.
        if (javaClass != other?.javaClass) return false

        other as StickerItem

        if (stickerId != other.stickerId) return false

        return true
    }

    override fun hashCode(): Int = stickerId

    override fun toString(): String {
        return "StickerItem(id=$stickerId)"
    }

    companion object {
        @JvmField val CREATOR = object : Serializer.Creator<StickerItem> {
            override fun createFromSerializer(s: Serializer): StickerItem {
                val stickerId = s.readInt()
                // filledImage is the primary image and backgroundImage the secondary, matching the
                // write order.
                val filledImage = s.readStreamParcelable(NotificationImage::class.java.classLoader) as NotificationImage?
                val backgroundImage = s.readStreamParcelable(NotificationImage::class.java.classLoader) as NotificationImage?
                val url = s.readString()
                val animated = s.readBoolean()
                return StickerItem(stickerId, filledImage, backgroundImage, url, animated)
            }
            override fun newArray(size: Int) = arrayOfNulls<StickerItem>(size)
        }

        @JvmStatic
        fun parse(json: JSONObject): StickerItem {
            return StickerItem(
                    json.optInt("id"),
                    null,
                    null,
                    json.optString("url", null),
                    json.optBoolean("animated"))
        }
    }
}
