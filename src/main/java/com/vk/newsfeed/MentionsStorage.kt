package com.vk.newsfeed

import com.vk.mentions.MentionProfile
import io.reactivex.Observable

/**
 * The profiles lately mentioned in posts, newest first, one per id.
 */
object MentionsStorage {
    private val recent = ArrayList<MentionProfile>()

    /** The remembered profiles, leaving out [ownerId] itself (one does not mention the wall's owner). */
    fun load(ownerId: Int): Observable<MentionProfile> =
        Observable.fromIterable(synchronized(recent) { recent.filter { it.id != ownerId } })

    fun save(profile: MentionProfile) = synchronized(recent) {
        recent.removeAll { it.id == profile.id }
        recent.add(0, profile)
    }
}
