package com.vk.dto.discover

import org.json.JSONObject

/** A way into another part of the app from the discover screen: a titled icon with its link. */
class Gateway(val id: Int, val title: String, val subtitle: String?, val icon: String?, val link: String?) {
    constructor(json: JSONObject) : this(json.optInt("id"), json.optString("title"), json.optString("subtitle").ifEmpty { null },
        json.optString("icon").ifEmpty { null }, json.optString("link").ifEmpty { null })
}
