package com.vk.api.wall

import android.util.SparseArray
import com.vk.api.base.ApiRequest
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Publishes a post (wall.post), saves an edited one (wall.edit, after [setEditMode]) or, after
 * [setReplyTo], posts a comment (wall.createComment). The answer is the saved post, its owner and
 * publisher taken from [owners].
 */
class NewPostRequest(private val owners: SparseArray<Owner>) {

    private val params = LinkedHashMap<String, String>()
    private val services = ArrayList<String>()
    private var editMode = false
    private var comment = false
    private var posterBackgroundId = -1

    fun setMessage(message: String?) {
        params["message"] = message ?: ""
    }

    fun setAttachments(attachments: List<Attachment>) {
        params["attachments"] = attachments.mapNotNull { it.toAttachmentString() }.joinToString(",")
    }

    fun setOwnerId(ownerId: Int) {
        params["owner_id"] = ownerId.toString()
    }

    fun markAsAds() {
        params["mark_as_ads"] = "1"
    }

    fun closeComments() {
        params["close_comments"] = "1"
    }

    fun muteNotifications() {
        params["mute_notifications"] = "1"
    }

    fun setSigned(signed: Boolean) {
        params["signed"] = if (signed) "1" else "0"
    }

    fun friendsOnly() {
        params["friends_only"] = "1"
    }

    fun setTopicId(topicId: Int) {
        params["topic_id"] = topicId.toString()
    }

    fun exportFacebook() {
        services.add("facebook")
        params["services"] = services.joinToString(",")
    }

    fun exportTwitter() {
        services.add("twitter")
        params["services"] = services.joinToString(",")
    }

    /** Seconds since the epoch; a time ahead postpones the post. */
    fun setPublishDate(seconds: Long) {
        params["publish_date"] = seconds.toString()
    }

    fun setLocation(lat: Double, lon: Double) {
        params["lat"] = lat.toString()
        params["long"] = lon.toString()
    }

    fun setPlaceId(placeId: Int) {
        params["place_id"] = placeId.toString()
    }

    /** The comment answers comment [replyTo] (0: the item itself) of an item of [type] on [ownerId]'s wall. */
    fun setReplyTo(replyTo: Int, type: String, ownerId: Int) {
        comment = true
        params["owner_id"] = ownerId.toString()
        params["type"] = type
        if (replyTo != 0) params["reply_to_comment"] = replyTo.toString()
    }

    /** The item that the comment is posted under. */
    fun setCommentId(itemId: Int) {
        params["post_id"] = itemId.toString()
    }

    fun setEditMode() {
        editMode = true
    }

    fun setPostId(postId: Int) {
        params["post_id"] = postId.toString()
    }

    fun setSignInfo(signInfo: String) {
        params["signer_info"] = signInfo
    }

    fun setPosterBackgroundId(id: Int) {
        posterBackgroundId = id
        params["poster_bkg_id"] = id.toString()
    }

    fun hasPoster() = posterBackgroundId != -1

    /** The uploaded poster picture; an empty result (a failed upload) leaves the background alone. */
    fun setPoster(upload: PosterUpload.Result) {
        if (upload.photoId != 0) params["poster_photo"] = "photo${upload.ownerId}_${upload.photoId}"
    }

    fun toUiObservable(): Observable<NewsEntry> {
        val method = when {
            comment -> "wall.createComment"
            editMode -> "wall.edit"
            else -> "wall.post"
        }
        val request = object : ApiRequest<NewsEntry>(method) {
            override fun parse(json: JSONObject): NewsEntry = Post(json.getJSONObject("response"), owners, null)
        }
        for ((k, v) in params) request.param(k, v)
        return request.toUiObservable()
    }
}
