package com.vk.newsfeed.posting.dto

import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.sharing.target.Target
import com.dalsaza.lite.api.models.Group
import java.util.Date

/**
 * What the editor publishes: text, attachments, where and how. [newsEntry] is the post or comment
 * being edited or answered; -1 in [posterBackgroundId] means no poster, a negative [topicId] no topic.
 */
class PostingRequestParams(
    val text: String,
    val attachments: List<Attachment>,
    val target: Target? = null,
    val ownerId: Int? = null,
    val group: Group? = null,
    val newsEntry: NewsEntry? = null,
    val isComment: Boolean = false,
    val publishNow: Boolean = false,
    val fromGroup: Boolean = false,
    val signed: Boolean = false,
    val markAsAds: Boolean = false,
    val closeComments: Boolean = false,
    val muteNotifications: Boolean = false,
    val friendsOnly: Boolean = false,
    val exportFacebook: Boolean = false,
    val exportTwitter: Boolean = false,
    val topicId: Int = -1,
    val publishDate: Date? = null,
    val geo: Geo? = null,
    val signInfo: String? = null,
    val posterBackgroundId: Int = -1
) {
    /** A place ([id] > 0) or raw coordinates. */
    class Geo(val id: Int, val lat: Double, val lon: Double)
}
