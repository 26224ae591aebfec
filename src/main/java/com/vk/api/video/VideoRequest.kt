/*
 * Builds video list and video search requests against three API methods, and each one adds offset,
 * count and extended paging parameters; an owner filter can be chained on afterwards. Parsing
 * first collects the names and photo URLs of the attached profiles and groups into maps keyed by
 * id, then hands both maps to every VideoFile built from the pagination list.
 */
package com.vk.api.video

import android.util.SparseArray
import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.core.common.VkPaginationListUtils
import com.vk.dto.common.VideoFile
import org.json.JSONObject

class VideoRequest : ApiRequest<VkPaginationList<VideoFile>> {

    /**
     * Always requests extended output, whatever the caller wants.
     */
    constructor(offset: Int, count: Int) : super("execute.getVideosWithProfiles") {
        addPagingParams(offset, count, true)
    }

    constructor(offset: Int, count: Int, extended: Boolean) : super("video.get") {
        addPagingParams(offset, count, extended)
    }

    constructor(query: String, offset: Int, count: Int, searchOwn: Boolean, extended: Boolean) : super("execute.searchVideosWithProfiles") {
        param("q", query)
        param("search_own", if (searchOwn) "1" else "0")
        param("func_v", 2)
        addPagingParams(offset, count, extended)
    }

    private fun addPagingParams(offset: Int, count: Int, extended: Boolean) {
        param("offset", offset)
        param("count", count)
        param("extended", if (extended) "1" else "0")
    }

    /**
     * Returns the same request so the owner filter can be chained onto any of the constructors.
     */
    fun setOwnerId(ownerId: Int): VideoRequest {
        this.param("owner_id", ownerId)
        return this
    }

    override fun parse(r: JSONObject): VkPaginationList<VideoFile> {
        return parseExtendedVideoList(r.optJSONObject("response"))
    }

    companion object {

        /**
         * Picks the largest photo present: photo_200, else photo_100, else photo_50, else the
         * empty string optString returns for a missing key.
         */
        private fun getPhotoUrl(jsonObject: JSONObject): String {
            return jsonObject.optString(
                "photo_200",
                jsonObject.optString(
                    "photo_100",
                    jsonObject.optString("photo_50")
                )
            )
        }

        /**
         * Any exception while reading profiles, groups or the list is swallowed and an empty list
         * is returned; a null object skips both lookups and goes straight to the list parser.
         */
        fun parseExtendedVideoList(jsonObject: JSONObject?): VkPaginationList<VideoFile> {
            try {
                val names = SparseArray<String>()
                val photos = SparseArray<String>()
                if (jsonObject != null) {
                    val users = jsonObject.optJSONArray("profiles")
                    if (users != null) {
                        val l = users.length()
                        for (i in 0 until l) {
                            val ujson = users.getJSONObject(i)
                            val id = ujson.optInt("id")
                            // A profile without last_name still gets a trailing space, because
                            // optString yields an empty string there.
                            val name = "${ujson.optString("first_name")} ${ujson.optString("last_name")}"
                            val photoUrl = getPhotoUrl(ujson)
                            // A repeated id overwrites the earlier name and photo.
                            names.put(id, name)
                            photos.put(id, photoUrl)
                        }
                    }
                }
                if (jsonObject != null) {
                    val users = jsonObject.optJSONArray("groups")
                    if (users != null) {
                        val l = users.length()
                        for (i in 0 until l) {
                            val ujson = users.getJSONObject(i)
                            // groups are stored under negative ids
                            val id = -ujson.optInt("id")
                            val name = ujson.optString("name")
                            val photoUrl = getPhotoUrl(ujson)
                            names.put(id, name)
                            photos.put(id, photoUrl)
                        }
                    }
                }
                // The same two maps are given to every VideoFile built from the list.
                return VkPaginationListUtils.parse(jsonObject) { videoJson -> VideoFile(videoJson, names, photos) }
            } catch (e: Exception) {
            }
            return VkPaginationList()
        }
    }
}
