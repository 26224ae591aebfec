/*
 * Runs the app under Robolectric against a local test server: each test starts the server, points
 * the API host setting at it, adds data to its store and then drives screens by clicks, typed text
 * and polling for results. Shared helpers open sections and screens, find lists and read their
 * rows; the two private helpers here walk a view tree and give a list a fixed size so it lays out
 * rows.
 */
package com.dalsaza.lite

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import com.vk.attachpicker.fragment.AttachPickerFragment
import com.vk.b.AttachmentWithOwner
import com.vk.dto.newsfeed.entries.Post
import com.vk.api.sdk.VKApiManager
import com.vk.im.engine.ImEngine
import com.vk.im.ui.formatters.TimeAgoFormatter
import com.vk.im.ui.fragments.DialogsListFragment
import com.vk.music.playlist.modern.PlaylistRecyclerPaginationView
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import com.vk.stub.server.StubServer
import com.vk.utils.b.ServerClock
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app started from its launcher signs in as the server's account, and its screens run as that user. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Lists a view and all its descendants depth first, parent before children: a group with two
     * plain children yields the group, then the first child, then the second.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A fixed, exact 1000×2000 pixel pass lets a list bind and place rows without a real window
     * laying it out.
     */
    private fun layout(list: View) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
    }

    /** "messages", tapped before the sign-in has ended, opens once it has, on the engine of the account and its storage. */
    @Test
    fun messagesSectionShowsOwnDialogsWithOwnMessagesOutgoing() {
        val server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        // The sender is user 1, the account the sign-in ends with as asserted below, so this
        // message must show as outgoing in the dialog with peer 3.
        server.store.add("messages", Store.obj("peer_id", 3, "from_id", 1, "date", System.currentTimeMillis() / 1000, "text", "See you there"))
        // The stand-in answers the sign-in only after the tap.
        val launcher = synchronized(server.store) {
            Robolectric.buildActivity(LauncherActivity::class.java).setup().get().also {
                (it.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView)
                    .performItemClick(null, LauncherActivity.sections.indexOfFirst { s -> s.name == "messages" }, 0)
            }
        }
        var next: Intent? = null
        // Polls until the launcher has started an activity; the tap came before sign-in had ended.
        waitUntil("dialogs opened") { next = shadowOf(launcher).nextStartedActivity; next != null }
        val dialogs = openScreen(next!!) as DialogsListFragment
        waitUntil("dialogs") { dialogs.items.isNotEmpty() }
        // Both the engine's member and the database file name follow the signed-in account id 1,
        // and no database for id 0 is left behind.
        assertEquals(1, ImEngine.get().member.id)
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("im_1.db").exists())
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("im_0.db").exists())
        val byPeer = dialogs.items.associateBy { it.dialog.id }
        assertEquals("Boris Kim", byPeer[2]!!.title)
        assertEquals("See you there", byPeer[3]!!.lastMsg!!.text)
        assertTrue(byPeer[3]!!.lastMsg!!.isOutgoing())
        assertFalse(byPeer[2]!!.lastMsg!!.isOutgoing())
        server.stop()
    }

    /** With the API host down the launcher's sign-in fails and says so; once the host is back, the next tap signs in and opens the section. */
    @Test
    fun failedSignInIsToldAndTheNextTapSignsInAgain() {
        // A host that takes the sign-in's connection and never answers, until it goes down after the tap.
        val host = java.net.ServerSocket(0)
        System.setProperty(VKApiManager.HOST_SETTING, "http://127.0.0.1:${host.localPort}")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val feed = { (launcher.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView)
            .performItemClick(null, LauncherActivity.sections.indexOfFirst { it.name == "feed" }, 0) }
        feed()
        // Closing the socket after the tap breaks the pending sign-in connection, which is what
        // makes it fail.
        host.close()
        waitUntil("failure told") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == launcher.getString(R.string.sign_in_failed) }
        // Runs what is still queued on the main thread, so any activity the failure might start
        // would show up in the check below.
        ShadowLooper.idleMainLooper()
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        // The new server takes the same port, so the host setting made above is valid again
        // without change.
        val server = StubServer.start(host.localPort)
        var next: Intent? = null
        feed()
        waitUntil("feed opened") { next = shadowOf(launcher).nextStartedActivity; next != null }
        assertEquals(NewsfeedFragment::class.java.name, next!!.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(1, com.dalsaza.lite.auth.VKAccountManager.getCurrent().uid)
        server.stop()
    }

    @Test
    fun ownStoryShowsViewAndReplyRows() {
        val server = startFeedServer()
        server.store.add("stories", Store.obj("owner_id", 1, "photo", "https://photos.local/s9.jpg", "views", 4,
            "replies", Store.obj("count", 1, "new", 1), "can_reply", 1))
        val story = openScreen(openSection("story"))
        val stats = findList(story.view!!)!!
        // Layout is redone on each poll, since rows only appear once the loaded data has been laid
        // out.
        waitUntil("stats") { layout(stats); rows(stats).isNotEmpty() }
        assertEquals(listOf("Views / 4", "Replies / 1"), rows(stats))
        server.stop()
    }

    /** Pages reach the list on the main thread, the footer's last removal too. */
    @Test
    fun longPlaylistPagesToItsEndOnTheMainThread() {
        val server = startFeedServer()
        val ids = JSONArray()
        // 70 tracks with ids 101 to 170; the playlist refers to them as owner_id and id joined by
        // an underscore, "1_101" to "1_170".
        for (i in 1..70) {
            server.store.add("audios", Store.obj("id", 100 + i, "owner_id", 1, "artist", "Long Band", "title", "Song $i", "duration", 100,
                "url", "https://audio.local/1_${100 + i}.mp3"))
            ids.put("1_${100 + i}")
        }
        server.store.add("playlists", Store.obj("owner_id", 1, "type", 0, "title", "Long road", "plays", 1, "audios", ids))
        val playlists = openScreen(openSection("music"))
        val list = findList(playlists.view!!)!!
        waitUntil("playlists") { layout(list); rows(list).size == 3 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Long road") }.performClick()
        val screen = openScreen(shadowOf(playlists.activity).nextStartedActivity)
        val tracks = screen.view!!.findViewById<PlaylistRecyclerPaginationView>(R.id.music_playlist_recycler).recyclerView
        val offMain = ArrayList<String>()
        // Records the name of every thread that changes the adapter off the main looper; the
        // assertion after paging expects none.
        tracks.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            fun seen() {
                if (Looper.myLooper() != Looper.getMainLooper()) offMain += Thread.currentThread().name
            }
            override fun onChanged() = seen()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = seen()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = seen()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = seen()
        })
        // Each poll scrolls to the last item so the list asks for the next page; the loop ends
        // once the 70th song is shown and the last row reads "Tracks: 70".
        waitUntil("the playlist's end") {
            layout(tracks)
            tracks.scrollToPosition(tracks.adapter!!.itemCount - 1)
            layout(tracks)
            rows(tracks).any { it.contains("Song 70") } && rows(tracks).last() == "Tracks: 70"
        }
        assertEquals(emptyList<String>(), offMain)
        server.stop()
    }

    /** The times shown follow the server clock's offset, which syncs once the app has signed in. */
    @Test
    fun timesFollowServerClockSyncedAfterSignIn() {
        val now = System.currentTimeMillis() / 1000
        // The offset that an earlier sync left: the server two days ahead.
        ServerClock.saveTimeDiff(RuntimeEnvironment.getApplication(), (now + 2 * 86400) * 1000)
        fun ago(serverTime: Long) = StringBuffer().also { TimeAgoFormatter.format(serverTime, it) }.toString()
        // With the two-day offset, a server time 150 s before the shifted now is 150 s old, which
        // reads "2 min ago".
        assertEquals("2 min ago", ago(now + 2 * 86400 - 150))
        val server = startFeedServer()
        // Under the saved offset, now − 150 would be two days and 150 s old, so this reads "2 min
        // ago" only after the sync has replaced that offset.
        waitUntil("synced") { ago(now - 150) == "2 min ago" }
        server.stop()
    }

    /** A video of another user, picked in the editor's picker, brings its owner; the editor publishes it with the post. */
    @Test
    fun pickedVideoBringsItsOwnerToThePost() {
        val server = startFeedServer()
        val feed = openScreen(openSection("feed")) as NewsfeedFragment
        val feedList = findList(feed.view!!)!!
        waitUntil("feed loaded") { feedList.childCount >= 2 }
        feedList.getChildAt(0).performClick()
        val editor = openScreen(shadowOf(feed.activity).nextStartedActivity) as PostingFragment
        editor.view!!.findViewById<View>(R.id.posting_bottom_more).performClick()
        // Lets main-thread tasks due within the next 400 ms run, so the "more" popup is shown
        // before its window is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val more = views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).filterIsInstance<RecyclerView>().single()
        layout(more)
        more.getChildAt(0).performClick()
        val started = shadowOf(editor.activity).nextStartedActivityForResult
        // The picker is built from the very intent the editor started, the way the system would
        // start it.
        val picker = Robolectric.buildActivity(NavigatorActivity::class.java, started.intent).setup().get() as FragmentActivity
        val page = (picker.supportFragmentManager.fragments.single() as AttachPickerFragment).childFragmentManager.fragments.single()
        val list = findList(page.view!!)!!
        views(picker.window.decorView).filterIsInstance<android.widget.EditText>().first().setText("sea")
        waitUntil("videos") { layout(list); rows(list).any { it.contains("Sea birds") } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Sea birds") }.performClick()
        views(picker.window.decorView).filterIsInstance<Button>().single { it.text.startsWith("Attach") && it.isShown }.performClick()
        // Hands the picker's result code and intent back to the editor by hand, since the two
        // built activities are not linked.
        shadowOf(editor.activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Boris Kim", (editor.attachments.single() as AttachmentWithOwner).owner!!.name)

        editor.text.setText("Birds")
        editor.publish.performClick()
        waitUntil("published") { editor.activity!!.isFinishing }
        val posted = feed.presenter.getEntries()[0] as Post
        assertEquals(listOf("Birds", "Anna Lee"), listOf(posted.text, posted.publisher.name))
        // Reads the server's stored copy of the post to check that the video went out with its
        // owner's id.
        val video = server.store.first("wall_posts") { it.optString("text") == "Birds" }.getJSONArray("attachments").getJSONObject(0).getJSONObject("video")
        assertEquals(listOf(2, "Sea birds"), listOf(video.getInt("owner_id"), video.getString("title")))
        server.stop()
    }
}
