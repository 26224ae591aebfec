package com.vk.dto.account

import org.json.JSONObject

/** The account's audio-ad settings as the server sends them ("audio_ads"); empty when it sends none. */
class AudioAdConfig private constructor(val params: JSONObject) {

    companion object {
        fun parse(json: JSONObject?): AudioAdConfig = AudioAdConfig(json ?: JSONObject())
    }
}
