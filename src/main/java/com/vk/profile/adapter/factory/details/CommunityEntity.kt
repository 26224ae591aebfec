package com.vk.profile.adapter.factory.details

/**
 * A community a profile page links to (where the user works or studies).
 */
class CommunityEntity(val id: Int, val name: String)
