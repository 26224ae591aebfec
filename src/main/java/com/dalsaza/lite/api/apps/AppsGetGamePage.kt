/*
 * Asks for a game's page by app id and returns its title and description.
 */
package com.dalsaza.lite.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The page of a game (apps.getGamePage): its title and description.
 */
class AppsGetGamePage(appId: Int) : ApiRequest<AppsGetGamePage.Result>("apps.getGamePage") {
    init {
        param("app_id", appId)
    }

    class Result(val title: String, val description: String)

    override fun parse(json: JSONObject): Result {
        /**
         * getJSONObject throws when "response" is missing, while optString turns a missing title
         * or description into "".
         */
        val r = json.getJSONObject("response")
        return Result(r.optString("title"), r.optString("description"))
    }
}
