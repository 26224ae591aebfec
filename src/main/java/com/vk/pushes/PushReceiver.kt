package com.vk.pushes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.RemoteInput
import com.dalsaza.lite.fragments.g.GiftsCatalogFragment
import com.vk.api.base.ApiRequest
import com.vk.api.friends.FriendsAnswerRequest
import com.vk.navigation.Navigator
import com.vk.pushes.messages.base.SimpleNotification
import org.json.JSONObject

/**
 * The app's end of the push service: a received push's data goes to [PushHandler], which shows it;
 * the notifications' actions do their work through the API (like, reply to a comment, accept a
 * friend) or open the gifts to send one.
 */
class PushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val request: ApiRequest<*> = when (intent.action) {
            ACTION_RECEIVE -> {
                val extras = intent.extras ?: return
                PushHandler.handle(context, extras.keySet().associateWith { extras.get(it).toString() })
                return
            }
            SimpleNotification.ACTION_PREFIX + "gift_send" -> {
                Navigator(GiftsCatalogFragment::class.java).open(context)
                return
            }
            SimpleNotification.ACTION_PREFIX + "friend_accept" -> FriendsAnswerRequest(intent.getIntExtra("user_id", 0), true)
            SimpleNotification.ACTION_PREFIX + "like" -> ApiRequest<JSONObject>("likes.add").param("type", intent.getStringExtra("type").orEmpty())
                .param("owner_id", intent.getIntExtra("owner_id", 0)).param("item_id", intent.getIntExtra("item_id", 0))
            SimpleNotification.ACTION_PREFIX + "comment_send" -> ApiRequest<JSONObject>("wall.createComment")
                .param("owner_id", intent.getIntExtra("owner_id", 0)).param("post_id", intent.getIntExtra("item_id", 0))
                .param("reply_to_comment", intent.getIntExtra("reply_id", 0))
                .param("message", RemoteInput.getResultsFromIntent(intent)?.getCharSequence("message")?.toString().orEmpty())
            else -> return
        }
        // The call runs on a worker; the broadcast stays alive until it is answered.
        val pending = goAsync()
        request.toObservable().subscribe({ pending.finish() }, { pending.finish() })
    }

    companion object {
        /** A push from the push service; its extras are the push's data. */
        const val ACTION_RECEIVE = "com.dalsaza.lite.push.RECEIVE"
    }
}
