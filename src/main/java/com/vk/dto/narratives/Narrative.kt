package com.vk.dto.narratives

import com.vk.dto.a.Favable

/** A story narrative (a saved set of stories) of an owner; one narrative equals another with the same ids. */
class Narrative(val id: Int, val ownerId: Int, val title: String?, private var favorite: Boolean = false) : Favable {

    override fun isFavorite() = favorite

    override fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    override fun equals(other: Any?) = other is Narrative && other.id == id && other.ownerId == ownerId

    override fun hashCode() = ownerId * 31 + id
}
