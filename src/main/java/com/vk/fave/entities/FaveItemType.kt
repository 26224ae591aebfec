package com.vk.fave.entities

/** A kind of bookmark, named as the server names it. */
interface FaveItemType {
    val typeName: String
}
