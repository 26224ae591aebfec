/*
 * Turns a message attachment into the text key used to refer to it when sending a message, or null
 * for attachment types it does not handle. Most branches go through formatKey, which joins a type
 * prefix, owner id and item id, and adds the access key when there is one; polls, links and
 * artists build their keys separately.
 */
package com.vk.im.engine.internal.api_commands.messages

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachArticle
import com.vk.im.engine.models.attaches.AttachArtist
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachGraffiti
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachMarket
import com.vk.im.engine.models.attaches.AttachNarrative
import com.vk.im.engine.models.attaches.AttachPlaylist
import com.vk.im.engine.models.attaches.AttachPodcastEpisode
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachStory
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.attaches.AttachWallReply
import java.util.Locale

object MsgSendApiHelper {
    /**
     * Locale.US keeps the digits plain ASCII. For example ("photo", -5, 7, null) gives
     * "photo-5_7", and ("photo", -5, 7, "ab") gives "photo-5_7_ab"; an empty access hash is
     * dropped just as null is.
     */
    private fun formatKey(key: String, oid: Int, id: Int, accessHash: String?): String {
        return if (accessHash.isNullOrEmpty())
            String.format(Locale.US, "%s%d_%d", key, oid, id)
        else {
            String.format(Locale.US, "%s%d_%d_%s", key, oid, id, accessHash)
        }
    }

    fun attachToKey(attach: Attach): String? {
        when (attach) {
            is AttachImage -> {
                return formatKey("photo", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachVideo -> {
                return formatKey("video", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachAudio -> {
                // Audio keys never carry an access key, because null is passed whatever the
                // attachment holds.
                return formatKey("audio", attach.ownerId, attach.id, null)
            }
            is AttachDoc -> {
                return formatKey("doc", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachAudioMsg -> {
                // Audio messages use the same "doc" prefix as documents, and so does graffiti
                // below.
                return formatKey("doc", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachGraffiti -> {
                return formatKey("doc", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachWall -> {
                // The prefix depends on isAds: an ads post gives "wall_ads1_2" and any other post
                // "wall1_2", for owner 1 and id 2.
                return formatKey(if (attach.isAds) "wall_ads" else "wall", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachWallReply -> {
                val sb = StringBuilder()
                // The key is built from the parent post's id, not the reply's own id, and any
                // access key comes before the query part.
                sb.append(formatKey("wall", attach.ownerId, attach.postId, attach.accessKey))
                sb.append("?reply=")
                sb.append(attach.id)
                // The thread part is added only when threadId is not zero. For owner 1, post 2,
                // reply 3 and no access key, thread 0 gives "wall1_2?reply=3" and thread 9 gives
                // "wall1_2?reply=3&thread=9".
                sb.append(if (attach.threadId != 0) "&thread=" + attach.threadId else "")
                return sb.toString()
            }
            is AttachMarket -> {
                return formatKey("market", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachPlaylist -> {
                return formatKey("audio_playlist", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachArticle -> {
                return formatKey("article", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachStory -> {
                // Stories take their ids from storyOwnerId and storyId instead of ownerId and id.
                return formatKey("story", attach.storyOwnerId, attach.storyId, attach.accessKey)
            }
            is AttachNarrative -> {
                return formatKey("narrative", attach.ownerId, attach.id, attach.accessKey)
            }
            is AttachPoll -> {
                // Poll keys hold only the poll's id, with no owner and no access key, for example
                // "poll42".
                return String.format(Locale.US, "poll%d", attach.poll.id)
            }
            is AttachLink -> {
                // A link is sent as its raw URL, with no prefix.
                return attach.url
            }
            is AttachPodcastEpisode -> {
                // Podcast keys come from the nested episode's owner and id and never carry an
                // access key.
                return formatKey("podcast", attach.podcastEpisode.ownerId, attach.podcastEpisode.id, null)
            }
            is AttachArtist -> {
                // The artist id goes in through %s, so its string form is appended right after
                // "artist".
                return String.format(Locale.US, "artist%s", attach.id)
            }
            else -> {
                // Any other attachment type yields null, so callers must handle a missing key.
                return null
            }
        }
    }
}
