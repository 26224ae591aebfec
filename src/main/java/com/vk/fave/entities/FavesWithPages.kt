/*
 * Wraps a response whose faves object is required, because getJSONObject throws when it is
 * missing, and whose pages are optional.
 */
package com.vk.fave.entities

import org.json.JSONObject

class FavesWithPages(
    val faves: FaveGetResult,
    val pages: PagesGetResult?
) {

    // Json
    constructor(o: JSONObject) : this(
        faves = FaveGetResult.fromJson(o.getJSONObject("faves")),
        pages = if (o.has("pages")) PagesGetResult(o.getJSONObject("pages")) else null
    )
}
