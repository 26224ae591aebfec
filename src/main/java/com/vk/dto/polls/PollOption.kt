/*
 * Holds one poll answer, read from the API JSON object or from Serializer in the order id, text,
 * votes, rate.
 */
package com.vk.dto.polls

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** One answer of a poll: its text, votes and share of votes in percent. */
class PollOption(val id: Int, var text: String, val votes: Int, val rate: Float) : Serializer.StreamParcelableAdapter() {

    /**
     * A missing rate gives 0.0.
     */
    constructor(o: JSONObject) : this(o.optInt("id"), o.optString("text"), o.optInt("votes"), o.optDouble("rate", 0.0).toFloat())

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeString(text)
        s.writeInt(votes)
        s.writeFloat(rate)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<PollOption> = object : Serializer.ParcelableCreator<PollOption>() {
            // A null text read back becomes an empty string, since text is not nullable.
            override fun createFromSerializer(s: Serializer) = PollOption(s.readInt(), s.readString().orEmpty(), s.readInt(), s.readFloat())
            override fun newArray(size: Int) = arrayOfNulls<PollOption>(size)
        }
    }
}
