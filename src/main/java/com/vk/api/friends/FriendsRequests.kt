package com.vk.api.friends

import com.dalsaza.lite.RequestUserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** A page of incoming friend requests: the total and the users with their messages and mutual friends. */
class FriendsGetRequestsNotificationsResponse(val count: Int, val items: List<RequestUserProfile>) {
    companion object {
        fun parse(o: JSONObject): FriendsGetRequestsNotificationsResponse {
            val arr = o.optJSONArray("items")
            return FriendsGetRequestsNotificationsResponse(o.optInt("count"), (0 until (arr?.length() ?: 0)).map { RequestUserProfile(arr!!.getJSONObject(it)) })
        }
    }
}

/** friends.getRequests: incoming requests from offset, with the users' names. */
class FriendsGetRequests(offset: Int, count: Int) : ApiRequest<FriendsGetRequestsNotificationsResponse>("friends.getRequests") {
    init {
        param("offset", offset)
        param("count", count)
        param("extended", 1)
        param("need_mutual", 1)
        param("fields", "photo_100")
    }

    override fun parse(json: JSONObject) = FriendsGetRequestsNotificationsResponse.parse(json.getJSONObject("response"))
}

/** friends.getSuggestions: people the user may know, with mutual friends. */
class FriendsGetRecommendationsWithMutual(count: Int) : ApiRequest<FriendsGetRecommendationsWithMutual.Response>("friends.getSuggestions") {
    init {
        param("count", count)
        param("need_mutual", 1)
        param("fields", "photo_100")
    }

    class Response(val items: List<RequestUserProfile>)

    override fun parse(json: JSONObject) = Response(FriendsGetRequestsNotificationsResponse.parse(json.getJSONObject("response")).items
        .onEach { it.useAltViewType = true })
}

/** friends.add accepts a request; friends.delete with a request's user hides it. The answer is 1 or 2 (accepted), 3 (hidden). */
class FriendsAnswerRequest(userId: Int, accept: Boolean) : ApiRequest<Boolean>(if (accept) "friends.add" else "friends.delete") {
    init {
        param("user_id", userId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") > 0
}
