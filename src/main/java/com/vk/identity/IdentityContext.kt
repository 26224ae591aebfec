package com.vk.identity

import com.dalsaza.lite.data.ApiApplication
import com.vk.dto.identity.IdentityLabel

/** One request for identity data: the app that asks, the types it wants, the user's cards and the choice per type. */
class IdentityContext(val app: ApiApplication?, val types: List<String>) {
    class Card(val id: Int, val type: String, val label: IdentityLabel, val value: String)

    val cards = ArrayList<Card>()
    val selected = HashMap<String, Int?>()
}
