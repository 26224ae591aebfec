/*
 * Request for the execute.pollsAddVote method: init encodes the vote as request parameters, and
 * parse turns the response into the updated poll plus a flag telling whether the vote was
 * recorded.
 */
package com.vk.polls.a

import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import org.json.JSONObject

class PollsAddVote(ownerId: Int, pollId: Int, answerIds: List<Int>, isBoard: Boolean, ref: String, trackCode: String?) : ApiRequest<PollsAddVote.AddVoteResult>("execute.pollsAddVote") {

    init {
        param("owner_id", ownerId)
        param("poll_id", pollId)
        // Answer ids travel as one comma-joined string, so [3, 7] becomes "3,7".
        param("answer_ids", android.text.TextUtils.join(",", answerIds))
        param("extended", 1)
        param("friends_count", 3)
        param("friends_fields", "photo_50,photo_100")
        param("friends_name_case", "nom")
        param("is_board", if (isBoard) 1 else 0)
        param("ref", ref)

        // Omitted entirely when null instead of being sent empty.
        if (trackCode != null) {
            param("track_code", trackCode)
        }

        param("func_v", 2)
    }

    @Throws(Exception::class)
    override fun parse(r: JSONObject): AddVoteResult {
        val response = r.getJSONObject("response")

        val pollJson = response.getJSONObject("poll")
        val poll = Poll.PollParser.parse(pollJson)
        // Only exactly 1 counts as added; a missing key throws instead.
        val isAdded = response.getInt("add_vote_result") == 1

        return AddVoteResult(poll, isAdded)
    }

    class AddVoteResult(val poll: Poll, val isAdded: Boolean)
}
