/*
 * Builds the API requests for creating a poll, editing it and reading its voters, each parsing the
 * "response" object of the reply. List and map parameters are sent as JSON text.
 */
package com.vk.poll.requests

import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollExtraWithCriteria
import org.json.JSONArray
import org.json.JSONObject

/** Creates a poll (polls.create); the answer is the new poll. */
class PollsCreate(ownerId: Int, question: String, answers: List<String>, anonymous: Boolean, multiple: Boolean) : ApiRequest<Poll>("polls.create") {
    init {
        param("owner_id", ownerId)
        param("question", question)
        // Answers go as a JSON array string, e.g. ["Yes","No"].
        param("add_answers", JSONArray(answers).toString())
        param("is_anonymous", anonymous)
        param("is_multiple", multiple)
    }

    override fun parse(json: JSONObject) = Poll.PollParser.parse(json.getJSONObject("response"))
}

/** Changes a poll (polls.edit): answers added, renamed (id to text) and removed. */
class PollsEdit(poll: Poll, question: String, add: List<String>, edit: Map<String, String>, remove: List<Int>) : ApiRequest<Poll>("polls.edit") {
    init {
        param("owner_id", poll.ownerId)
        param("poll_id", poll.id)
        param("question", question)
        // Empty change lists are left out of the request entirely.
        if (add.isNotEmpty()) param("add_answers", JSONArray(add).toString())
        // The rename map goes as a JSON object keyed by answer id, e.g. {"6":"Bee"}.
        if (edit.isNotEmpty()) param("edit_answers", JSONObject(edit).toString())
        if (remove.isNotEmpty()) param("delete_answers", JSONArray(remove).toString())
    }

    override fun parse(json: JSONObject) = Poll.PollParser.parse(json.getJSONObject("response"))
}

/** The voters of every answer of a poll, filtered by name (polls.getVoters). */
class PollsGetVoters(poll: Poll, query: String?, offset: Int, count: Int) : ApiRequest<PollExtraWithCriteria>("polls.getVoters") {
    private val q = query

    init {
        param("owner_id", poll.ownerId)
        param("poll_id", poll.id)
        // Asks for every answer of the poll, ids joined as in "5,6".
        param("answer_ids", poll.answers.joinToString(",") { it.id.toString() })
        param("offset", offset)
        param("count", count)
        param("fields", "photo_100")
        if (!query.isNullOrEmpty()) param("q", query)
    }

    /**
     * The query is passed on to the parser along with the response.
     */
    override fun parse(json: JSONObject) = PollExtraWithCriteria.parse(json.getJSONObject("response"), q)
}
