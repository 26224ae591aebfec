package com.vk.dto.stickers

import org.json.JSONObject

/** A sticker pack of the store: its title and its stickers, in order. */
class StickerStockItem(val id: Int, val title: String, private val stickers: Array<StickerItem>) {

    fun getStickers(): Array<StickerItem> = stickers

    fun getStickerIds(): Array<Int> = Array(stickers.size) { stickers[it].stickerId }

    companion object {
        /** Reads a pack's "id", "title" and "stickers". */
        @JvmStatic
        fun parse(json: JSONObject): StickerStockItem {
            val items = json.optJSONArray("stickers")
            val stickers = Array(items?.length() ?: 0) { StickerItem.parse(items!!.getJSONObject(it)) }
            return StickerStockItem(json.optInt("id"), json.optString("title"), stickers)
        }
    }
}
