package com.vk.api.feed

import android.util.SparseArray
import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.newsfeed.entries.ProfilesRecommendations
import com.dalsaza.lite.UserProfile
import com.vk.dto.newsfeed.entries.ShitAttachment
import org.json.JSONObject

/**
 * One page of the news feed (newsfeed.get), newest first: posts and the ads, blocks of
 * recommended people and latest-news blocks placed among them.
 * The next page starts at [Response.nextFrom].
 */
open class NewsfeedGet(startFrom: String?, count: Int, method: String = "newsfeed.get") : ApiRequest<NewsfeedGet.Response>(method) {

    init {
        if (startFrom != null) param("start_from", startFrom)
        param("count", count)
    }

    class Response(val items: ArrayList<NewsEntry>, val nextFrom: String?)

    override fun parse(json: JSONObject): Response {
        val r = json.getJSONObject("response")
        val owners = parseOwners(r)
        val profiles = SparseArray<UserProfile>()
        r.optJSONArray("profiles")?.let { for (i in 0 until it.length()) UserProfile(it.getJSONObject(i)).let { p -> profiles.put(p.uid, p) } }
        val items = ArrayList<NewsEntry>()
        val list = r.optJSONArray("items")
        for (i in 0 until (list?.length() ?: 0)) {
            val item = list!!.getJSONObject(i)
            when (item.optString("type")) {
                "post" -> items.add(Post(item, owners, profiles))
                "ads" -> items.add(ShitAttachment(item))
                "profiles_recommendations" -> items.add(recommendations(item))
                "latest_news" -> items.add(LatestNews(item))
            }
        }
        return Response(items, r.optString("next_from").ifEmpty { null })
    }

    /** {title, items: [user objects with "descriptions" and "friends" (names of mutual friends)]}. */
    private fun recommendations(item: JSONObject): ProfilesRecommendations {
        val list = ArrayList<UserProfile>()
        val users = item.optJSONArray("items")
        for (i in 0 until (users?.length() ?: 0)) {
            val u = users!!.getJSONObject(i)
            list.add(UserProfile(u).apply {
                for (key in arrayOf("descriptions", "friends")) u.optJSONArray(key)?.let { a ->
                    extras.putStringArray(key, Array(a.length()) { a.optString(it) })
                }
            })
        }
        return ProfilesRecommendations(item.optString("title"), list, null)
    }

    companion object {
        /** The answer's profiles and groups by id, groups under their negative id. */
        fun parseOwners(r: JSONObject): SparseArray<Owner> {
            val owners = SparseArray<Owner>()
            r.optJSONArray("profiles")?.let {
                for (i in 0 until it.length()) {
                    val p = it.getJSONObject(i)
                    val id = p.optInt("id")
                    owners.put(id, Owner(id, (p.optString("first_name") + " " + p.optString("last_name")).trim(), p.optString("photo_100")))
                }
            }
            r.optJSONArray("groups")?.let {
                for (i in 0 until it.length()) {
                    val g = it.getJSONObject(i)
                    val id = -g.optInt("id")
                    owners.put(id, Owner(id, g.optString("name"), g.optString("photo_100")))
                }
            }
            return owners
        }
    }
}
