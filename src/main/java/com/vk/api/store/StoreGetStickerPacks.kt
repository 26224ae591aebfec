/*
 * Requests the purchased sticker products and parses each item of the answer's array with
 * StickerStockItem.parse, keeping the server's order.
 */
package com.vk.api.store

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerStockItem
import org.json.JSONObject

/** store.getProducts for stickers: the sticker packs the user has. */
class StoreGetStickerPacks : ApiRequest<List<StickerStockItem>>("store.getProducts") {
    init {
        param("type", "stickers")
        param("filters", "purchased")
    }

    override fun parse(json: JSONObject): List<StickerStockItem> {
        // Both getters throw if the response or its items array is missing; there is no empty
        // fallback.
        val items = json.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { StickerStockItem.parse(items.getJSONObject(it)) }
    }
}
