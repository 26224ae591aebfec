/*
 * Turns user objects from API answers into User models: one user, a list keyed by id, and the
 * photo fields as an image list. The single shared instance holds no state besides the fixed photo
 * sizes. ProfilesParser reuses the list parsing for an extended answer's "profiles" and adds its
 * "groups" by id into one ProfilesSimpleInfo.
 */
package com.vk.im.engine.internal.api_parsers

import android.util.SparseArray
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Online
import com.vk.im.engine.models.users.User
import com.vk.im.engine.models.users.UserSex
import org.json.JSONArray
import org.json.JSONObject

/** Reads users as the API gives them. */
class UserApiParser private constructor() {

    fun parseSex(sex: Int): UserSex = UserSex.fromMask(sex)

    /** The photo_N fields, as square images N pixels wide. */
    fun parseImageList(json: JSONObject): ImageList {
        val list = ImageList()
        // Sizes are tried in ascending order 50, 100, 200, 400. A missing or empty photo_N is
        // skipped, so a user with only photo_100 and photo_200 gets two square images, 100 and
        // 200.
        for (size in PHOTO_SIZES) {
            val url = json.optString("photo_$size", "")
            if (url.isNotEmpty()) list.add(Image(size, size, url))
        }
        return list
    }

    fun parseUser(json: JSONObject): User {
        val lastSeen = json.optJSONObject("last_seen")
        // A missing "online" reads as 0 and gives NONE. When online is nonzero, online_mobile=1
        // gives MOBILE and any other value gives WEB.
        val online = when {
            json.optInt("online") == 0 -> Online.NONE
            json.optInt("online_mobile") == 1 -> Online.MOBILE
            else -> Online.WEB
        }
        // Only "id" is required, since getInt throws without it. lastSeenTime is last_seen.time
        // times 1000 (1500 becomes 1500000), or 0 with no last_seen. The blacklist flags stay null
        // when their field is absent, so an unknown value differs from false.
        return User(
            id = json.getInt("id"),
            firstName = json.optString("first_name", ""),
            lastName = json.optString("last_name", ""),
            screenName = json.optString("screen_name", ""),
            sex = parseSex(json.optInt("sex")),
            extra = parseImageList(json),
            lastSeen = lastSeen?.optInt("platform"),
            online = online,
            lastSeenTime = (lastSeen?.optLong("time") ?: 0L) * 1000,
            photo100 = json.optString("photo_100", "").ifEmpty { null },
            photo200Orig = json.optString("photo_200", "").ifEmpty { null },
            isBlacklisted = if (json.has("blacklisted")) json.optInt("blacklisted") == 1 else null,
            selfBlacklist = if (json.has("blacklisted_by_me")) json.optInt("blacklisted_by_me") == 1 else null
        )
    }

    fun parseUsers(array: JSONArray?): SparseArray<User> {
        val result = SparseArray<User>()
        // Results are keyed by id, so a repeated id keeps the later user. A null array gives an
        // empty result.
        if (array != null) for (i in 0 until array.length()) parseUser(array.getJSONObject(i)).let { result.put(it.id, it) }
        return result
    }

    companion object {
        private val PHOTO_SIZES = intArrayOf(50, 100, 200, 400)

        @JvmField
        val instance = UserApiParser()
    }
}

/** The users and groups of an extended answer ("profiles", "groups"). */
object ProfilesParser {
    fun parseProfiles(response: JSONObject): com.vk.im.engine.models.ProfilesSimpleInfo {
        val info = com.vk.im.engine.models.ProfilesSimpleInfo()
        val users = UserApiParser.instance.parseUsers(response.optJSONArray("profiles"))
        // Users are copied entry by entry into the info's own map.
        for (i in 0 until users.size()) info.users.put(users.keyAt(i), users.valueAt(i))
        response.optJSONArray("groups")?.let { groups ->
            for (i in 0 until groups.length()) {
                val g = groups.getJSONObject(i)
                // A group without "id" throws JSONException. An empty or missing photo_100 is
                // stored as null.
                info.groups.put(g.getInt("id"), com.vk.im.engine.models.groups.Group(g.getInt("id"), g.optString("name", ""), g.optString("photo_100", "").ifEmpty { null }))
            }
        }
        return info
    }
}
