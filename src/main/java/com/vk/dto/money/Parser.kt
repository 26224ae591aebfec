/*
 * Turns a cards response into a MoneyGetCardsResult, parsing each object in cards.items into a
 * MoneyCard and pairing the list with the selected_card id.
 */
package com.vk.dto.money

import org.json.JSONObject

class Parser {

    fun parse(json: JSONObject): MoneyGetCardsResult {
        val jsonArray = json.optJSONObject("cards").optJSONArray("items")!!
        val cards = ArrayList<MoneyCard>(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            val cardJson = jsonArray.optJSONObject(i)
            // Entries that are not objects are skipped, so the list can hold fewer cards than the
            // array length.
            cardJson?.let {
                cards.add(MoneyCard.parse(it))
            }
        }
        val selectedCardId = json.optString("selected_card")
        return MoneyGetCardsResult(cards, selectedCardId)
    }
}
