package com.vk.api.docs

import com.dalsaza.lite.api.Document
import com.vk.api.base.ApiRequest
import com.vk.core.common.VkPaginationList
import com.vk.core.common.VkPaginationListUtils
import org.json.JSONObject

/** docs.get: an owner's documents (the user's when ownerId is 0), of one type unless typeId is negative. */
class DocsGetRequest(ownerId: Int, offset: Int, count: Int, typeId: Int) : ApiRequest<VkPaginationList<Document>>("docs.get") {
    init {
        if (ownerId != 0) param("owner_id", ownerId)
        param("offset", offset)
        param("count", count)
        if (typeId >= 0) param("type", typeId)
    }

    override fun parse(json: JSONObject) = VkPaginationListUtils.parse(json.optJSONObject("response")) { Document(it) }
}

/** docs.delete. */
class DocsDeleteRequest(ownerId: Int, docId: Int) : ApiRequest<Boolean>("docs.delete") {
    init {
        param("owner_id", ownerId)
        param("doc_id", docId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
