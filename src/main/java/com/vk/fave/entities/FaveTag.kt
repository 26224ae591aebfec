/*
 * Models a bookmark tag that is written to and read back from a Serializer stream, and parsed from
 * JSON arrays.
 */
package com.vk.fave.entities

import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

/** A user's label for bookmarks. */
data class FaveTag(val id: Int, val name: String?) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<FaveTag> = object : Serializer.ParcelableCreator<FaveTag>() {
            // Reads id, then name, the order writeToSerializer writes them.
            override fun createFromSerializer(s: Serializer) = FaveTag(s.readInt(), s.readString())
            override fun newArray(size: Int) = arrayOfNulls<FaveTag>(size)
        }

        /**
         * A null array gives an empty list. Example: [3, {"id":5,"name":"x"}] gives FaveTag(3,
         * null) and FaveTag(5, "x").
         */
        fun parse(arr: JSONArray?): List<FaveTag> = (0 until (arr?.length() ?: 0)).map {
            // A tag is an object, or (on an item) just its id.
            val o: JSONObject = arr!!.optJSONObject(it) ?: return@map FaveTag(arr.optInt(it), null)
            FaveTag(o.optInt("id"), o.optString("name"))
        }
    }
}
