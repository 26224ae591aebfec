package com.vk.identity

/** Keeps the user's choice of card per type of data. */
class IdentityController {
    fun selectIdentityCard(type: String, cardId: Int?, context: IdentityContext) {
        context.selected[type] = cardId
    }
}
