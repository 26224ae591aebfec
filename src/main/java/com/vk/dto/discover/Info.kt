/*
 * Holds a title, a description, a text color and two images, built either from JSON through
 * fromJson or from a Serializer through CREATOR. writeToSerializer writes the fields in
 * constructor order and createFromSerializer reads them back in that same order. The sequence
 * string, string, int, image, image must therefore stay aligned on both sides. Equality and
 * hashCode cover all five fields.
 */
package com.vk.dto.discover

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.extensions.parseColorOr
import org.json.JSONObject

class Info(val title: String?,
           val description: String?,
           val textColor: Int,
           val image: Image,
           val background: Image): Serializer.StreamParcelableAdapter() {

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<Info> = object : Serializer.ParcelableCreator<Info>() {
            override fun createFromSerializer(s: Serializer): Info {
                return Info(
                        s.readString(),
                        s.readString(),
                        s.readInt(),
                        s.readStreamParcelable<Image>(Image::class.java.classLoader)!! as Image,
                        s.readStreamParcelable<Image>(Image::class.java.classLoader)!! as Image
                )
            }

            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }

        fun fromJson(json: JSONObject): Info {
            val title = json.optString("title")
            val description = json.optString("description")
            val textColorStr = json.optString("text_color")
            // The color string goes through parseColorOr, with Color.GRAY passed as the fallback
            // value.
            val textColor = parseColorOr(textColorStr, Color.GRAY)
            val image = Image(json.optJSONArray("image"))
            val background = Image(json.optJSONArray("background"))
            return Info(title, description, textColor, image, background)
        }
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeString(title)
        s.writeString(description)
        s.writeInt(textColor)
        s.writeStreamParcelable(image)
        s.writeStreamParcelable(background)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is Info && title == other.title && description == other.description && textColor == other.textColor && image == other.image && background == other.background)
    }

    override fun hashCode(): Int {
        // Only title and description can be null, and each adds 0 to the hash when it is.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        // textColor is already an Int, so it is folded in directly without hashing.
        result = 31 * result + textColor
        result = 31 * result + image.hashCode()
        result = 31 * result + background.hashCode()
        return result
    }

    override fun toString(): String {
        return "Info(title=$title, description=$description, textColor=$textColor, image=$image, background=$background)"
    }
}
