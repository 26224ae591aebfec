/*
 * Models a poll background made of an id, a color and a list of image sizes, buildable from a
 * Serializer stream or from JSON. The stream constructor reads id, color and images in the same
 * order writeToSerializer writes them, and toJSONObject extends the parent's JSON with an images
 * array. Equality and hashing use the id alone.
 */
package com.vk.dto.polls

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.dto.common.ImageSize
import com.dalsaza.lite.utils.L
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PhotoPoll : PollBackground {

    val images: List<ImageSize>

    constructor(id: Int, color: Int, images: List<ImageSize>) : super(id, color) {
        this.images = images
    }

    constructor(s: Serializer) : this(s.readInt(), s.readInt(), loadImages(s))

    constructor(o: JSONObject) : this(o.getInt("id"), parseColor(o), parseImages(o))

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeInt(color)
        s.writeList(images)
    }

    override fun toJSONObject(): JSONObject {
        val o = super.toJSONObject()
        try {
            val m = JSONArray()
            for (e in images) {
                m.put(e.toJSONObject())
            }
            o.put("images", m)
        } catch (e: JSONException) {
            L.d(e)
        }

        return o
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Color and images are ignored, so two polls with the same id compare equal.
        if (o == null || javaClass != o.javaClass) return false

        val photoPoll = o as PhotoPoll

        if (id != photoPoll.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<PhotoPoll> = object : Serializer.ParcelableCreator<PhotoPoll>() {
            override fun createFromSerializer(s: Serializer): PhotoPoll {
                return PhotoPoll(s)
            }

            override fun newArray(size: Int): Array<PhotoPoll?> {
                return arrayOfNulls(size)
            }
        }

        private fun parseColor(o: JSONObject): Int {
            // The JSON color lacks a leading '#'; for example "ff0000" becomes "#ff0000", which
            // parses to opaque red, and a malformed value throws IllegalArgumentException.
            return Color.parseColor("#" + o.getString("color"))
        }

        private fun parseImages(o: JSONObject): List<ImageSize> {
            val m = o.getJSONArray("images")
            val images = ArrayList<ImageSize>(m.length())
            for (i in 0..m.length() - 1) {
                val e = m.optJSONObject(i)
                // Non-object entries are skipped rather than failing the whole list.
                if (e != null) {
                    images.add(ImageSize(e))
                }
            }
            return images
        }

        private fun loadImages(s: Serializer): List<ImageSize> {
            // A null list from the stream becomes an empty list, so images is never null.
            return s.readArrayList<ImageSize>(ImageSize::class.java.classLoader) ?: return emptyList<ImageSize>()
        }
    }
}
