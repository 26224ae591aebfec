/*
 * Holds the poster backgrounds parsed from JSON and writes them to, and reads them back from, a
 * Serializer stream. writeToSerializer and CREATOR must keep one layout: a count, then for each
 * background its id, colour, primary layer and secondary layer, in that order.
 */
package com.vk.newsfeed.posting.dto

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The poster backgrounds a user may post on, cached between editor openings.
 */
class PosterSettings(val backgrounds: List<PosterBackground>) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(backgrounds.size)
        for (b in backgrounds) {
            s.writeInt(b.id)
            s.writeInt(b.color)
            s.writeString(b.primaryLayer)
            s.writeString(b.secondaryLayer)
        }
    }

    companion object {
        fun parse(json: JSONObject): PosterSettings {
            val list = json.optJSONArray("backgrounds")
            // A missing "backgrounds" array gives an empty list; the !! runs only for a non-empty
            // range, where list is non-null.
            return PosterSettings((0 until (list?.length() ?: 0)).map { PosterBackground.parse(list!!.getJSONObject(it)) })
        }

        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<PosterSettings>() {
            override fun createFromSerializer(s: Serializer) = PosterSettings((0 until s.readInt()).map {
                // Kotlin evaluates arguments left to right, so the reads follow the written order.
                PosterBackground(s.readInt(), s.readInt(), s.readString(), s.readString())
            })

            override fun newArray(size: Int) = arrayOfNulls<PosterSettings>(size)
        }
    }
}
