package com.vk.pushes

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.vk.pushes.messages.base.SimpleNotification
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** NF-23: a comment push is shown with reply and like actions and opens its url; birthday and friend pushes carry their user's action. */
@RunWith(RobolectricTestRunner::class)
class PushHandlerTest {

    @Test
    fun commentPushIsShownWithActions() {
        val ctx = RuntimeEnvironment.getApplication()
        val id = PushHandler.handle(ctx, mapOf("type" to "comment", "title" to "Ann", "body" to "Nice!",
                "url" to "https://example.org/wall1_2", "context" to """{"owner_id":1,"item_id":2,"reply_id":7,"type":"post"}"""))
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val n = shadowOf(manager).getNotification(id)
        assertEquals("Ann", shadowOf(n).contentTitle)
        assertEquals(listOf("Reply", "Like"), n.actions.map { it.title.toString() })
        val like = shadowOf(n.actions[1].actionIntent).savedIntent
        assertEquals(7, like.getIntExtra("item_id", 0))
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://example.org/wall1_2", open.dataString)
    }

    @Test
    fun userPushesTakeTheirAction() {
        val ctx = RuntimeEnvironment.getApplication()
        val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for ((type, action) in listOf("birthday" to "gift_send", "friend_found" to "friend_accept")) {
            val id = PushHandler.handle(ctx, mapOf("type" to type, "title" to "Boris", "url" to "https://example.org/id2", "context" to """{"user_id":2}"""))
            val sent = shadowOf(shadowOf(manager).getNotification(id).actions.single().actionIntent).savedIntent
            assertEquals(SimpleNotification.ACTION_PREFIX + action, sent.action)
            assertEquals(2, sent.getIntExtra("user_id", 0))
        }
    }
}
