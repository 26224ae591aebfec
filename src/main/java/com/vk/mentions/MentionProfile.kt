package com.vk.mentions

/**
 * Someone mentioned in a post (@name), remembered for the editor's suggestions.
 */
data class MentionProfile(val id: Int, val name: String, val photo: String?)
