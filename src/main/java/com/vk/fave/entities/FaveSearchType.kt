package com.vk.fave.entities

/** The kinds of saved pages. */
enum class FaveSearchType(override val typeName: String) : FaveItemType {
    FAVE_PEOPLE("user"),
    FAVE_COMMUNITY("group")
}
