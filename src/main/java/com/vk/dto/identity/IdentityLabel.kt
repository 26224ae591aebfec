package com.vk.dto.identity

/** The label of a piece of identity data ("mobile", "home" …); id 0 is a label of the user's own. */
data class IdentityLabel(val id: Int, val name: String?)
