package com.vk.im.engine.internal.storage.delegates.messages

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachWithId

/** The content columns of message_attaches: a number per attach kind, and the server id. */
object AttachDbUtils {
    private val TYPES = listOf(
        "AttachImage", "AttachVideo", "AttachAudio", "AttachDoc", "AttachAudioMsg", "AttachGraffiti", "AttachWall",
        "AttachWallReply", "AttachMarket", "AttachPlaylist", "AttachArticle", "AttachStory", "AttachNarrative",
        "AttachPoll", "AttachLink", "AttachMap", "AttachPodcastEpisode", "AttachGiftStickersProduct", "AttachArtist"
    )

    /** Null for kinds that are not listed. */
    fun contentType(attach: Attach): Int? = TYPES.indexOf(attach.javaClass.simpleName).takeIf { it >= 0 }?.plus(1)

    /** Null for kinds the server does not know by id. */
    fun contentId(attach: Attach): Int? = (attach as? AttachWithId)?.id
}
