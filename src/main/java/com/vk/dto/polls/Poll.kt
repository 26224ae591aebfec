/*
 * Represents a poll and serializes it as a single JSON string. writeToSerializer turns the poll
 * into JSON with PollParser.toJson, and CREATOR reads that string back through PollParser.parse.
 * toJson and parse must therefore use the same keys, or a field is lost in the round trip.
 */
package com.vk.dto.polls

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A poll with its answers, the total of votes, the current user's choice and its background (a photo, if any). */
class Poll(
    val id: Int,
    val ownerId: Int,
    val question: String,
    val answers: List<PollOption>,
    val votes: Int,
    val answerIds: List<Int>,
    val isMultiple: Boolean,
    val isAnonymous: Boolean,
    val canVote: Boolean,
    val isBoard: Boolean,
    val background: PollBackground? = null
) : Serializer.StreamParcelableAdapter() {

    /**
     * True once answerIds holds at least one id.
     */
    val isVoted get() = answerIds.isNotEmpty()

    override fun writeToSerializer(s: Serializer) {
        s.writeString(PollParser.toJson(this).toString())
    }

    object PollParser {
        @JvmStatic
        fun parse(o: JSONObject): Poll {
            val arr = o.optJSONArray("answers")
            val ids = o.optJSONArray("answer_ids")
            // id is required, and a missing id throws JSONException. The other keys fall back to
            // defaults: can_vote defaults to true, and missing arrays give empty lists.
            return Poll(o.getInt("id"), o.optInt("owner_id"), o.optString("question"),
                (0 until (arr?.length() ?: 0)).map { PollOption(arr!!.getJSONObject(it)) }, o.optInt("votes"),
                (0 until (ids?.length() ?: 0)).map { ids!!.getInt(it) }, o.optBoolean("multiple"), o.optBoolean("anonymous"),
                o.optBoolean("can_vote", true), o.optBoolean("is_board"), o.optJSONObject("photo")?.let { PhotoPoll(it) })
        }

        /**
         * The background goes out under "photo" only when it is a PhotoPoll. For any other value
         * put receives null, which leaves the key out.
         */
        fun toJson(p: Poll): JSONObject = JSONObject().put("id", p.id).put("owner_id", p.ownerId).put("question", p.question)
            .put("votes", p.votes).put("multiple", p.isMultiple).put("anonymous", p.isAnonymous).put("can_vote", p.canVote)
            .put("is_board", p.isBoard).put("photo", (p.background as? PhotoPoll)?.toJSONObject()).put("answer_ids", org.json.JSONArray(p.answerIds))
            .put("answers", org.json.JSONArray(p.answers.map {
                // rate goes out as a double, and the PollOption JSON constructor reads it back
                // with optDouble and converts it to Float again.
                JSONObject().put("id", it.id).put("text", it.text).put("votes", it.votes).put("rate", it.rate.toDouble())
            }))
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<Poll> = object : Serializer.ParcelableCreator<Poll>() {
            override fun createFromSerializer(s: Serializer) = PollParser.parse(JSONObject(s.readString()))
            override fun newArray(size: Int) = arrayOfNulls<Poll>(size)
        }
    }
}
