/*
 * Builds a comment push notification that offers reply and like actions. CommentContainer parses
 * the owner, item and reply ids and the type from the payload context once. The two action getters
 * copy those values into intents made with UrlNotification's createIntent and createPendingIntent.
 * buildActions chooses the actions shown on the phone, while extendBuilder adds both actions, plus
 * the image, to the wearable extender.
 */
package com.vk.pushes.messages.url

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.NotificationCompat
import android.support.v4.app.RemoteInput

import com.vk.pushes.messages.base.NotificationDataParser
import com.vk.resources.R

class CommentNotification(ctx: Context, private val container: CommentContainer, image: Bitmap?): UrlNotification(ctx, container, image) {

    constructor(ctx: Context, data: Map<String, String>, image: Bitmap?): this(ctx, CommentContainer(data), image)

    companion object

    class CommentContainer(data: Map<String, String>): UrlNotification.UrlNotificationData(data) {
        val ownerId: Int?
        val itemId: Int?
        val replyId: Int?
        val type: String?

        init {
            val spec = NotificationDataParser.parseContext(data)
            // Missing or non-numeric keys give 0, and optString returns a default rather than
            // null, so none of these fields is ever null.
            ownerId = spec.optInt("owner_id")
            itemId = spec.optInt("item_id")
            replyId = spec.optInt("reply_id")
            type = spec.optString("type")
        }
    }

    /**
     * This is a getter, so each access builds a fresh action. Text typed into the reply field is
     * delivered under the RemoteInput key message with the comment_send pending intent.
     */
    private val buildReplyAction get(): NotificationCompat.Action = RemoteInput.Builder("message").run {
        val textInput = setLabel(ctx.getString(R.string.reply))
                .build()
        val replyAction = NotificationCompat.Action.Builder(com.vk.resources.R.drawable.ic_reply_24, ctx.getString(R.string.reply),
                createIntent("comment_send").apply {
                    putExtra("owner_id", container.ownerId)
                    putExtra("item_id", container.itemId)
                    putExtra("reply_id", container.replyId)
                    putExtra("type", container.type)
                    putExtra("url", container.url)
                }.let { createPendingIntent(it) })
                .addRemoteInput(textInput)
                .extend(NotificationCompat.Action.WearableExtender().setAvailableOffline(false).setHintDisplayActionInline(true))
                .build()
        replyAction
    }

    /**
     * Also rebuilt on every access. Unlike the reply action, it has no remote input and carries no
     * url extra.
     */
    private val buildLikeAction: NotificationCompat.Action get() =
            NotificationCompat.Action.Builder(R.drawable.ic_like_24, ctx.getString(com.vk.resources.R.string.like),
                    createIntent("like").apply {
                        putExtra("owner_id", container.ownerId)
                        putExtra("item_id", container.replyId)
                        putExtra("type", container.type)
                    }.let(this::createPendingIntent))
                    .extend(NotificationCompat.Action.WearableExtender().setAvailableOffline(false))
                    .build()

    /**
     * Wearables get both actions whatever the API level, and the image, when present, becomes the
     * watch background.
     */
    override fun extendBuilder(extender: NotificationCompat.WearableExtender) {
        image?.let(extender::setBackground)
        extender.addActions(listOf(buildReplyAction, buildLikeAction))
    }

    /**
     * Inline reply from the notification shade needs Android N (API 24) or later. On API 23, for
     * example, the list holds only the like action.
     */
    override fun buildActions(): Collection<NotificationCompat.Action> = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) listOf(buildReplyAction, buildLikeAction)
    else listOf(buildLikeAction)

}
