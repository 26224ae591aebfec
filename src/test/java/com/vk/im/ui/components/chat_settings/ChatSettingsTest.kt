/*
 * Checks a chat's settings screen against the stub server, where every action is confirmed on the
 * server's own rows. The server's member array is changed in place before the screen opens, so the
 * screen's count and the later leave can both be checked on that same JSONArray. The invite link
 * and the photo are compared with the chat row on the server, which is read again after each
 * change. Leaving is done twice: the first time the screen finishes, and the second time a new
 * screen shows the server's refusal as a toast. Deleting the conversation then removes all the
 * chat's messages on the server.
 */
package com.vk.im.ui.components.chat_settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatSettingsFragment
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.navigation.Navigator
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A chat's settings show its members on the server and its photo; the invite link and
 * a new one; a new photo goes to the server; leaving twice shows the server's refusal; deleting the
 * conversation empties it on the server.
 */
@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest {
    /**
     * The dialog id of the chat, as given to ChatFragment.ARG_DIALOG.
     */
    private val chat = 2000000001

    private fun open(): ChatSettingsFragment {
        val settings = openScreen(Navigator(ChatSettingsFragment::class.java).apply { args.putInt(ChatFragment.ARG_DIALOG, chat) }
            .intent(RuntimeEnvironment.getApplication())) as ChatSettingsFragment
        // The settings are loaded asynchronously, and the views are only read once they are set.
        waitUntil("settings loaded") { settings.settings != null }
        return settings
    }

    @Test
    fun settingsFollowTheServer() {
        val server = startFeedServer()
        // The array is the store's own object, so putting 4 into it adds a member on the server.
        val members = server.store.first("chats") { it.optInt("id") == chat }.get("members") as JSONArray
        members.put(4)
        var settings = open()
        assertEquals("Weekend trip", settings.vc.titleAvatar.itemView.findViewById<TextView>(R.id.title).text.toString())
        // Four members, counting the one just added.
        assertEquals("4 members", settings.vc.membersCount.itemView.findViewById<TextView>(R.id.text).text.toString())

        settings.vc.membersInvite.itemView.performClick()
        // The first tap fetches the server's current link and shows it in an AlertDialog.
        waitUntil("invite link") { settings.inviteLink != null }
        val link = server.store.first("chats") { it.optInt("id") == chat }.getString("link")
        assertEquals(link, settings.inviteLink)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The neutral button asks for a new link, which must differ from the old one and match the
        // chat's new server link.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil("new link") { settings.inviteLink != link }
        assertEquals(server.store.first("chats") { it.optInt("id") == chat }.getString("link"), settings.inviteLink)

        // 300 bytes stand in for the picked image file.
        val photo = File.createTempFile("chat", ".jpg").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        // The pick result is given to the screen directly, as if the chooser had returned this
        // file's URI.
        settings.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val avatar = settings.vc.titleAvatar.itemView.findViewById<AvatarView>(R.id.image)
        // The avatar is updated only once the server has stored the upload, and its URL must equal
        // the chat's photo_100 on the server.
        waitUntil("new photo") { avatar.url?.contains("/chat_photos/") == true }
        assertEquals(avatar.url, server.store.first("chats") { it.optInt("id") == chat }.getJSONObject("photo").getString("photo_100"))

        // The leave control is child 3 of the settings view.
        val leave = { (settings.view as ViewGroup).getChildAt(3).performClick() }
        leave()
        waitUntil("left") { settings.left }
        assertTrue(settings.requireActivity().isFinishing)
        // User 1 is gone from the same array, leaving 2, 3 and 4.
        assertEquals("[2,3,4]", members.toString())
        // A new screen is opened because the first one has finished.
        settings = open()
        leave()
        waitUntil("refusal shown") { ShadowToast.getLatestToast() != null }
        // The server refuses because user 1 is no longer a member; the message is shown as a toast
        // and left stays false.
        assertEquals("Not a member: 1", ShadowToast.getTextOfLatestToast())
        assertFalse(settings.left)

        (settings.view as ViewGroup).getChildAt(4).performClick()
        waitUntil("deleted") { settings.requireActivity().isFinishing }
        // Once the screen has finished, the server holds no message with the chat's peer id.
        assertTrue(server.store.select("messages") { it.optInt("peer_id") == chat }.isEmpty())
        server.stop()
    }
}
