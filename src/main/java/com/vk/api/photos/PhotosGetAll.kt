package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.photo.Photo
import org.json.JSONObject

/** The newest [count] photos of an owner (photos.getAll) and how many the owner has in all. */
class PhotosGetAll(ownerId: Int, count: Int) : ApiRequest<PhotosGetAll.Result>("photos.getAll") {
    init {
        param("owner_id", ownerId)
        param("count", count)
    }

    override fun parse(json: JSONObject): Result {
        val response = json.getJSONObject("response")
        val items = response.optJSONArray("items")
        return Result(response.optInt("count"), (0 until (items?.length() ?: 0)).map { Photo(items!!.getJSONObject(it)) })
    }

    class Result(val count: Int, val photos: List<Photo>)
}
