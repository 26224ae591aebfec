package com.vk.dto.polls

import com.dalsaza.lite.UserProfile
import org.json.JSONObject

/** The voters of a poll's answers for one search query: per answer its count and a page of users. */
class PollExtraWithCriteria(val query: String?, val answers: List<AnswerVoters>) {

    class AnswerVoters(val answerId: Int, val count: Int, val users: List<UserProfile>)

    companion object {
        /** {"items": [{"answer_id", "users": {"count", "items": [user]}}]} */
        fun parse(o: JSONObject, query: String?): PollExtraWithCriteria {
            val arr = o.optJSONArray("items")
            return PollExtraWithCriteria(query, (0 until (arr?.length() ?: 0)).map { i ->
                val a = arr!!.getJSONObject(i)
                val users = a.optJSONObject("users")
                val items = users?.optJSONArray("items")
                AnswerVoters(a.optInt("answer_id"), users?.optInt("count") ?: 0,
                    (0 until (items?.length() ?: 0)).map { UserProfile(items!!.getJSONObject(it)) })
            })
        }
    }
}
