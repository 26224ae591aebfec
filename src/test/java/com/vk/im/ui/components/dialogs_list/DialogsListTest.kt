/*
 * Opens the messages section the way the launcher does, and checks what the dialogs list and the
 * engine load from the test server. Before the launcher starts, the contacts permission is granted
 * and a fixed address book is registered. Extra messages, a chat photo and a pinned id are also
 * written into the server's store, so the first requests already see them. The first test then
 * reads each laid-out row's title, text and avatar, a chat header's pinned line, the account info
 * and counters, and the contacts the start imported. The second sets a dialog's read marks on the
 * server and checks that the stored dialog counts its own latest message as read.
 */
package com.vk.im.ui.components.dialogs_list

import com.vk.im.ui.openChat
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalsaza.lite.LauncherActivity
import com.vk.im.engine.ImEngine
import com.vk.im.ui.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the launcher's messages section: the engine's start loads the account's info and counters and
 * imports the address book; the list shows each dialog's name, avatar and latest
 * message as text, a chat's header its pinned message.
 */
@RunWith(RobolectricTestRunner::class)
class DialogsListTest {
    /**
     * Answers every query with the same two rows, ignoring the URI, selection and sort order. The
     * caller's projection must have three columns, since a MatrixCursor rejects a row whose length
     * differs from its column count.
     */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
            addRow(arrayOf(7, "Boris", "+1 555 010-0002"))
            addRow(arrayOf(8, "Plumber", "+1 555 777-0000"))
        }
        /**
         * Writes are accepted and do nothing: there is no type and no insert, and zero rows are
         * deleted or updated.
         */
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
    @Test
    fun messagesSectionFromLauncher() {
        // The app may read the address book from its start, when the engine's sync starts for the signed-in account.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Registers the provider under the contacts authority, so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        val server = startFeedServer()
        // The message has empty text and only a playlist attachment, so its row shows "Playlist"
        // as the text.
        server.store.add("messages", Store.obj("peer_id", 3, "from_id", 3, "date", 1765807000, "text", "",
            "attachments", JSONArray("[{\"type\": \"audio_playlist\", \"audio_playlist\": {\"id\": 62, \"owner_id\": 3, \"title\": \"Mix\"}}]")))
        val quoted = server.store.first("messages") { it.optInt("id") == 111 }
        // The quoted message is embedded as the reply. The row's text becomes the reply's own
        // text, a newline, then "> " and the quoted text.
        server.store.add("messages", Store.obj("peer_id", 2000000001, "from_id", 2, "date", 1765807100, "text", "Sure", "reply_message", quoted))
        val chat = server.store.first("chats") { it.optInt("id") == 2000000001 }
        Store.set(chat, "photo", Store.obj("photo_100", "https://photos.local/c1.jpg"))
        // The pinned id is the same message that the reply quotes.
        Store.set(chat, "pinned_message_id", 111)

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The launcher's content is a list of sections; the click goes to the position of the one
        // named "messages".
        val sections = launcher.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        sections.performItemClick(null, LauncherActivity.sections.indexOfFirst { it.name == "messages" }, 0)
        val screen = openScreen(shadowOf(launcher).nextStartedActivity) as DialogsListFragment
        waitUntil("dialogs") { screen.items.isNotEmpty() }
        val list = screen.view as RecyclerView
        // The exact measure and a tall layout make the list create a child view for each row,
        // since only laid-out rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Child 0 is skipped. Rows are keyed by title, so among rows with equal titles the last
        // one wins.
        val rows = (1 until list.childCount).map { list.getChildAt(it) }.associate { v ->
            v.findViewById<TextView>(R.id.title).text.toString() to (v.findViewById<TextView>(R.id.text).text.toString() to v.findViewById<AvatarView>(R.id.image).url)
        }
        assertEquals("Sure\n> I can bring the stove" to "https://photos.local/c1.jpg", rows["Weekend trip"])
        assertEquals("Playlist" to "https://photos.local/u3.jpg", rows["Anton Rey"])
        assertEquals("https://photos.local/u2.jpg", rows["Boris Kim"]!!.second)

        // The chat's header shows its pinned message with the time.
        val header = openChat(2000000001).view!!.findViewById<TextView>(R.id.vkim_pinned)
        // Only the prefix is checked: the pinned text, a middle dot, the date and "at". The time
        // after it is left out.
        waitUntil("pinned") { header.text.startsWith("I can bring the stove \u00B7 15 Dec 2025 at ") }

        val engine = ImEngine.get()
        waitUntil("account") { engine.accountCounters != null }
        assertEquals("Anna", engine.accountInfo!!.userFirstName)
        assertEquals(7000L, engine.accountInfo!!.commonConfig.imageStoryDuration)
        assertEquals(3, engine.accountCounters!!.messages)
        // Waits until both address book rows are stored as contacts on the server; the next line
        // checks that only one of them carries a user id.
        waitUntil("contacts imported") { server.store.select("contacts") { true }.size == 2 }
        assertEquals(listOf(2), server.store.select("contacts") { it.has("user_id") }.map { it.getInt("user_id") })
        server.stop()
    }

    /** The list stores each dialog's read marks as the server gives them: an own latest message that the other side read is read. */
    @Test
    fun ownLatestMessageReadByTheOtherSide() {
        val server = startFeedServer()
        val mine = server.store.add("messages", Store.obj("peer_id", 2, "from_id", 1, "date", 1765907000, "text", "See you at eight")).getInt("id")
        // The server may already keep the peer's read marks (made by a request of the start): they are set there.
        synchronized(server.store) {
            val reads = server.store.first("reads") { it.optInt("id") == 2 } ?: server.store.add("reads", Store.obj("id", 2))
            Store.set(reads, "in_read", 109)
            // Setting out_read to the own message's id means the other side has read up to that
            // message.
            Store.set(reads, "out_read", mine)
        }
        val screen = openScreen(openSection("messages")) as DialogsListFragment
        waitUntil("dialogs") { screen.items.isNotEmpty() }
        // Exactly one list item must belong to dialog 2, and that item must have a latest message.
        val last = screen.items.single { it.dialog.id == 2 }.lastMsg!!
        assertEquals(mine, last.vkId)
        assertTrue(ImEngine.get().environment.storageManager.dialogs.entryManager.get(2)!!.isRead(last))
        server.stop()
    }
}
