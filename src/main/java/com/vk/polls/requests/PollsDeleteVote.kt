package com.vk.polls.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import org.json.JSONObject

/** Takes back the user's vote in a poll; the answer is the poll as it is now. */
class PollsDeleteVote(ownerId: Int, pollId: Int, isBoard: Boolean) : ApiRequest<PollsDeleteVote.DeleteVoteResult>("polls.deleteVote") {
    init {
        param("owner_id", ownerId)
        param("poll_id", pollId)
        param("is_board", if (isBoard) 1 else 0)
    }

    override fun parse(json: JSONObject) = json.getJSONObject("response").let {
        DeleteVoteResult(Poll.PollParser.parse(it.getJSONObject("poll")), it.optInt("delete_vote_result") == 1)
    }

    class DeleteVoteResult(val poll: Poll, val isDeleted: Boolean)
}
