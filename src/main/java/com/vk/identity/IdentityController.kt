package com.vk.identity

import com.vk.api.base.ApiRequest
import com.vk.dto.identity.IdentityLabel
import io.reactivex.Observable
import org.json.JSONObject

/** Keeps the user's choice of card per type of data; loads and saves the user's cards (identity.getCards, identity.addCard). */
class IdentityController {
    fun selectIdentityCard(type: String, cardId: Int?, context: IdentityContext) {
        context.selected[type] = cardId
    }

    fun loadCards(): Observable<List<IdentityContext.Card>> = object : ApiRequest<List<IdentityContext.Card>>("identity.getCards") {
        override fun parse(json: JSONObject): List<IdentityContext.Card> {
            val items = json.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { i ->
                val o = items.getJSONObject(i)
                IdentityContext.Card(o.getInt("id"), o.getString("type"), IdentityLabel(o.optInt("label_id"), o.optString("label_name")), o.optString("value"))
            }
        }
    }.toUiObservable()

    /** Saves a new card; the answer is the card under the id that the server gave it. */
    fun addCard(type: String, label: IdentityLabel, value: String): Observable<IdentityContext.Card> =
        object : ApiRequest<IdentityContext.Card>("identity.addCard") {
            override fun parse(json: JSONObject) = IdentityContext.Card(json.getInt("response"), type, label, value)
        }.param("type", type).param("label_id", label.id).param("label_name", label.name.orEmpty()).param("value", value).toUiObservable()
}
