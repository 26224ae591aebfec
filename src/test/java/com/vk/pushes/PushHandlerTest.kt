/*
 * Delivers pushes through PushService and inspects the notifications Robolectric's shadow
 * NotificationManager records. It then fires their content and action PendingIntents and checks
 * the effects in the server's store. push() counts notifications before delivering, idles the main
 * looper, asserts that exactly one was added and returns the last one. Server-side effects arrive
 * asynchronously, so they are polled with waitUntil, while started activities are read from the
 * application's shadow.
 */
package com.vk.pushes

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalsaza.lite.fragments.g.GiftsCatalogFragment
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.push.PushService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A push from the push service is shown; its reply and like actions, a friend push's accept and a birthday's gift do their work. */
@RunWith(RobolectricTestRunner::class)
class PushHandlerTest {

    /**
     * A getter, so the application is looked up again on each use.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /** Delivers a push through the push service's stand-in; the notification that it shows. */
    private fun push(data: Map<String, String>): android.app.Notification {
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val before = shadowOf(manager).allNotifications.size
        PushService.deliver(ctx, data)
        ShadowLooper.idleMainLooper()
        // The assertion fails if a push posts no notification or more than one, and the newest is
        // taken to be last in the list.
        return shadowOf(manager).allNotifications.also { assertEquals(before + 1, it.size) }.last()
    }

    @Test
    fun commentPushRepliesAndLikesThroughTheApi() {
        val server = startFeedServer()
        val n = push(mapOf("type" to "comment", "title" to "Anna", "body" to "Good morning to you too",
            "url" to "https://example.org/wall2_4", "context" to """{"owner_id":2,"item_id":4,"reply_id":1,"type":"comment"}"""))
        assertEquals("Anna", shadowOf(n).contentTitle)
        assertEquals(listOf("Reply", "Like"), n.actions.map { it.title.toString() })
        // savedIntent exposes the Intent inside the content PendingIntent, which should view the
        // push's url.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://example.org/wall2_4", open.dataString)

        // RemoteInput.addResultsToIntent stores the typed text under the "message" key of the
        // action's remote inputs in a fill-in intent.
        val typed = Intent().also { RemoteInput.addResultsToIntent(n.actions[0].remoteInputs, it, Bundle().apply { putCharSequence("message", "Thanks!") }) }
        // Sending with a fill-in intent merges the typed text into the action's own intent.
        n.actions[0].actionIntent.send(ctx, 0, typed)
        waitUntil("reply posted") { server.store.first("wall_comments") { it.optString("text") == "Thanks!" } != null }
        val reply = server.store.first("wall_comments") { it.optString("text") == "Thanks!" }
        // The push context maps owner_id 2 to owner_id, item_id 4 to post_id and reply_id 1 to
        // reply_to_comment.
        assertEquals(listOf(2, 4, 1), listOf(reply.optInt("owner_id"), reply.optInt("post_id"), reply.optInt("reply_to_comment")))

        // The like action needs no input. Its effect is read from likes.user_likes on comment 1.
        n.actions[1].actionIntent.send()
        waitUntil("liked") { server.store.first("wall_comments") { it.optInt("id") == 1 }.optJSONObject("likes")?.optInt("user_likes") == 1 }
        server.stop()
    }

    @Test
    fun friendPushAcceptsAndBirthdayOpensGifts() {
        val server = startFeedServer()
        // single() fails unless the friend push carries exactly one action.
        push(mapOf("type" to "friend_found", "title" to "Vera", "url" to "https://example.org/id41", "context" to """{"user_id":41}"""))
            .actions.single().actionIntent.send()
        waitUntil("friend accepted") { server.store.first("friends") { it.optInt("user_id") == 41 } != null }

        push(mapOf("type" to "birthday", "title" to "Boris", "url" to "https://example.org/id2", "context" to """{"user_id":2}"""))
            .actions.single().actionIntent.send()
        // Idles the main looper before reading the next activity started from the application
        // context.
        ShadowLooper.idleMainLooper()
        assertEquals(GiftsCatalogFragment::class.java.name, shadowOf(ctx).nextStartedActivity.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        server.stop()
    }
}
