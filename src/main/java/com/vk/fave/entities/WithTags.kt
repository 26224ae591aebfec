package com.vk.fave.entities

/** A bookmark that carries tags. */
interface WithTags {
    val tags: List<FaveTag>

    fun withTags(newTags: List<FaveTag>): WithTags
}
