/*
 * Wraps a PodcastEpisode as an attachment, pairing it with a local id and sync state. id and
 * ownerId are read from the episode once at construction and are never serialized. CREATOR reads
 * localId, syncState and the episode back in the order writeToSerializer writes them, and the
 * constructor then rederives both ids from the episode.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.content.PodcastEpisode

class AttachPodcastEpisode constructor(override var localId: Int = 0, override var syncState: AttachSyncState = AttachSyncState.DONE, val podcastEpisode: PodcastEpisode) : AttachWithId {
    override val id: Int = podcastEpisode.id
    override val ownerId: Int = podcastEpisode.ownerId

    /**
     * Shares the same PodcastEpisode instance with the source rather than copying it.
     */
    constructor(attach: AttachPodcastEpisode) : this(attach.localId, attach.syncState, attach.podcastEpisode)

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
        s.writeParcelable(podcastEpisode)
    }

    override val link: String
        get() = buildString {
            append("https://vk.com/podcast")
            append(podcastEpisode.ownerId)
            append('_')
            append(podcastEpisode.id)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachPodcastEpisode) return false
        if (localId != other.localId) return false
        if (syncState != other.syncState) return false
        if (podcastEpisode != other.podcastEpisode) return false
        if (id != other.id) return false
        if (ownerId != other.ownerId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = localId
        result = result * 31 + syncState.hashCode()
        result = result * 31 + podcastEpisode.hashCode()
        result = result * 31 + id
        result = result * 31 + ownerId
        return result
    }

    override fun toString(): String {
        return "AttachPodcastEpisode(localId=" + localId + ", syncState=" + syncState + ", podcastEpisode=" + podcastEpisode + ", id=" + id + ", ownerId=" + ownerId + ')'
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<AttachPodcastEpisode> = object : Serializer.ParcelableCreator<AttachPodcastEpisode>() {
            override fun createFromSerializer(s: Serializer): AttachPodcastEpisode {
                // The argument order matches writeToSerializer, and the !! throws if the episode
                // cannot be read.
                return AttachPodcastEpisode(s.readInt(), AttachSyncState.fromInt(s.readInt()), s.readParcelable<PodcastEpisode>(PodcastEpisode::class.java.classLoader)!!)
            }

            override fun newArray(i: Int): Array<AttachPodcastEpisode?> {
                return arrayOfNulls(i)
            }
        }
    }
}
