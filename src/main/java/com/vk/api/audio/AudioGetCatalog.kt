package com.vk.api.audio

import com.dalsaza.lite.data.VKList
import com.vk.api.base.ApiRequest
import com.vk.dto.music.Section
import org.json.JSONObject

/**
 * audio.getCatalog: the catalog blocks of a page (here an artist's), paged by start_from.
 */
class AudioGetCatalog private constructor(b: Builder) : ApiRequest<VKList<Section>>("audio.getCatalog") {

    init {
        param("source", b.source)
        b.artistId?.let { param("artist_id", it) }
        if (b.count > 0) param("count", b.count)
        b.startFrom?.let { param("start_from", it) }
    }

    override fun parse(json: JSONObject): VKList<Section> {
        val r = json.getJSONObject("response")
        val items = r.optJSONArray("items")
        val list = VKList<Section>()
        for (i in 0 until (items?.length() ?: 0)) items!!.optJSONObject(i)?.let { list.add(AudioParsers.section(it)) }
        list.nextFrom = r.optString("next_from", null)
        return list
    }

    class Builder(val source: String) {
        var artistId: String? = null
        var count = 0
        var startFrom: String? = null

        fun artistId(id: String) = apply { artistId = id }
        fun count(n: Int) = apply { count = n }
        fun startFrom(from: String?) = apply { startFrom = from }
        fun build() = AudioGetCatalog(this)
    }
}
