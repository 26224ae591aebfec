package com.vk.fave.entities

/** The kinds of saved items, by the server's item_type (PAGE: a saved user or community). */
enum class FaveType(override val typeName: String) : FaveItemType {
    POST("post"),
    ARTICLE("article"),
    LINK("link"),
    PODCAST("podcast"),
    VIDEO("video"),
    NARRATIVE("narrative"),
    PRODUCT("product"),
    PAGE("page")
}
