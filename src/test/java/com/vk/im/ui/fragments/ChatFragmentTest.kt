package com.vk.im.ui.fragments

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.vk.im.engine.ImEngine
import com.vk.im.engine.StopCause
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgSyncState
import com.vk.im.ui.R
import com.vk.im.ui.components.msg_send.MsgSendState
import com.vk.im.ui.openChat
import com.vk.im.ui.openMsgSearch
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.Store
import com.vk.stub.server.StubServer
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The chat as the app opens it (the "messages" section, then the dialog's row), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = startFeedServer()
    }

    @After
    fun stop() {
        ImEngine.get().stopSync(StopCause.LOGOUT)
        server.stop()
    }

    /** The chat with the long poll that the app's start runs connected. */
    private fun openChatSyncing(dialogId: Int): ChatFragment = openChat(dialogId).also {
        waitUntil("connected") { ImEngine.get().syncState == SyncState.CONNECTED }
    }

    /** A message of [from] to the account, as the server's other side sends (event 4) or edits (5) it, with its long-poll event. */
    private fun receive(peer: Int, from: Int, text: String, edits: Int = 0) {
        val row = if (edits > 0) server.store.first("messages") { it.optInt("id") == edits }!!.put("text", text)
        else server.store.add("messages", Store.obj("peer_id", peer, "from_id", from, "date", System.currentTimeMillis() / 1000, "text", text))
        server.store.add("lp_events", Store.obj("update", JSONArray().put(if (edits > 0) 5 else 4).put(row.getInt("id")).put(1).put(peer)
            .put(row.getLong("date")).put(text).put(Store.obj("from", from.toString())).put(Store.obj()).put(0).put(0).put(0)))
    }

    /** Forty newer notes in dialog 2, the chat's latest page being 30: their ids, oldest first. */
    private fun addNotes() = (1..40).map { i -> server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2 - i % 2, "date", 1765900000L + i, "text", "Note $i")).getInt("id") }

    /** The message at the top of the chat's list, laid out. */
    private fun firstShown(chat: ChatFragment): Int {
        val list = chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1500)
        val first = (list.layoutManager as android.support.v7.widget.LinearLayoutManager).findFirstVisibleItemPosition()
        return chat.msgList.adapter.entries.getOrNull(first)?.parentMsg?.vkId ?: 0
    }

    private fun texts(chat: ChatFragment) = chat.msgList.state.msgs.map { (it as? MsgFromUser)?.text }

    /** Typed texts go through the engine to the server and show sent; an empty Send sends nothing; the draft is kept. */
    @Test
    fun sendsTypedTexts() {
        val chat = openChat(2)
        val input = chat.view!!.findViewById<EditText>(R.id.vkim_input)
        val send = chat.view!!.findViewById<View>(R.id.vkim_send)
        for (text in listOf("On my way", "Ten minutes")) {
            input.setText(text)
            send.performClick()
            waitUntil("'$text' shown") { text in texts(chat) }
        }
        waitUntil("both sent") {
            chat.msgList.state.msgs.takeLast(2).all { it.syncState == MsgSyncState.DONE && it.vkId > 0 }
        }
        assertEquals(listOf("On my way", "Ten minutes"), server.store.select("messages") { it.optInt("peer_id") == 2 }.takeLast(2).map { it.optString("text") })
        assertEquals("", input.text.toString())

        val before = server.store.select("messages") { true }.size
        input.setText("  ")
        send.performClick()
        Thread.sleep(300)
        waitUntil("idle") { true }
        assertEquals(before, server.store.select("messages") { true }.size)
        assertTrue(chat.msgList.state.msgs.none { it.syncState == MsgSyncState.IN_PROGRESS })

        input.setText("See you")
        val saved = Bundle().also { chat.onSaveInstanceState(it) }.getParcelable<MsgSendState>("msg_send_state")!!
        assertEquals("See you", saved.draft.text)
    }

    /**
     * Opening a chat with unread incoming messages reads them, on the server and in the stored
     * dialog; the unread-from row stays before the first of them, after the read mark that the list stored.
     */
    @Test
    fun openingReadsUnread() {
        // Read up to 104 elsewhere: the messages from 106 on are unread.
        server.store.remove("reads") { it.optInt("id") == 2 }
        server.store.add("reads", Store.obj("id", 2, "in_read", 104, "out_read", 0))
        val chat = openChat(2)
        val dialogs = ImEngine.get().environment.storageManager.dialogs.entryManager
        waitUntil("read on the server") { server.store.first("reads") { it.optInt("id") == 2 }?.optInt("in_read") == 109 }
        waitUntil("read in the list") { dialogs.get(2)?.unreadCount == 0 }
        assertEquals(106, chat.msgList.adapter.entries.single { it.type == 1 }.parentMsg!!.vkId)
    }

    /** A message that comes by long poll shows in the open chat, and so does its edit. */
    @Test
    fun followsNewMessages() {
        val chat = openChatSyncing(2)
        receive(2, 2, "Are you there?")
        waitUntil("shown live") { texts(chat).last() == "Are you there?" }
        val list = chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)
        assertEquals(chat.msgList.state.msgs.last(), (list.adapter as com.vk.im.ui.components.msg_list.MsgListAdapter).entries.last().parentMsg)
        val count = chat.msgList.state.msgs.size
        receive(2, 2, "Are you there? Call me", edits = chat.msgList.state.msgs.last().vkId)
        waitUntil("edit shown") { texts(chat).last() == "Are you there? Call me" }
        assertEquals(count, chat.msgList.state.msgs.size)
    }

    /** The sender of a new message, missing from the cache, is fetched. */
    @Test
    fun fetchesUnknownSenders() {
        val chat = openChatSyncing(2000000001)
        receive(2000000001, 41, "Can I join?")
        waitUntil("shown with its sender") { texts(chat).last() == "Can I join?" && chat.msgList.state.profiles.users.get(41) != null }
        assertEquals("Vera", chat.msgList.state.profiles.users.get(41)!!.firstName)
    }

    /** History is stored through the merge; scrolling up loads the older page, in order; the unpin row has its text. */
    @Test
    fun scrollingUpLoadsOlderHistory() {
        addNotes()
        server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2, "date", 1765900100L, "text", "", "action", Store.obj("type", "chat_unpin_message")))
        val chat = openChat(2)
        assertEquals(30, chat.msgList.state.msgs.size)
        val list = chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)
        val adapter = list.adapter as com.vk.im.ui.components.msg_list.MsgListAdapter
        assertEquals(3, adapter.entries.first().type)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1500)
        list.scrollToPosition(0)
        list.layout(0, 0, 1000, 1500)
        waitUntil("older history") { chat.msgList.state.msgs.size == 52 }
        val ids = chat.msgList.state.msgs.map { it.vkId }
        assertEquals(ids.sorted(), ids)
        assertEquals(1, ids.first())
        assertTrue(adapter.entries.none { it.type == 3 })
        val unpin = adapter.entries.indexOfFirst { it.type == 26 }
        val row = adapter.createViewHolder(list, 26).also { adapter.bindViewHolder(it, unpin) }
        assertEquals("A message was unpinned", row.itemView.findViewById<TextView>(R.id.text).text.toString())
    }

    /** A message found by the search opens the chat at it, its older page loaded. */
    @Test
    fun opensAtFoundMessage() {
        val note5 = addNotes()[4]
        val search = openMsgSearch()
        val found = search.vc.pagerAdapter.getPageData(1).listAdapter
        search.vc.queryView.setText("Note 5")
        waitUntil("found") { found.items.isNotEmpty() }
        val list = search.vc.pagerAdapter.viewHolders[1].recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 600)
        list.getChildAt(0).performClick()
        val chat = openScreen(shadowOf(search.activity).nextStartedActivity) as ChatFragment
        waitUntil("shown at the found message") { chat.msgList.isLoaded && firstShown(chat) == note5 }
        assertTrue(chat.msgList.state.msgs.size > 30)
    }

    /** A tapped reply shows its message, got by id with its senders. */
    @Test
    fun tappedReplyShowsItsMessage() {
        val note20 = addNotes()[19]
        server.answer("messages.send", mapOf("peer_id" to "2", "random_id" to "78", "message" to "Which one?", "reply_to" to note20.toString()))
        val chat = openChat(2)
        val list = chat.view!!.findViewById<RecyclerView>(R.id.vkim_msg_list)
        val adapter = chat.msgList.adapter
        val row = adapter.createViewHolder(list, 85).also { adapter.bindViewHolder(it, adapter.entries.indexOfFirst { e -> e.type == 85 }) }
        fun reply(v: View): View? = v as? com.vk.im.ui.views.ReplyView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { reply(g.getChildAt(it)) } }
        assertTrue(firstShown(chat) != note20)
        reply(row.itemView)!!.performClick()
        waitUntil("shown at the replied message") { firstShown(chat) == note20 }
    }

    /** A chat's stored member count is the server's; the long poll's changes start from it. */
    @Test
    fun memberCountFollowsServer() {
        openChatSyncing(2000000001)
        val dialogs = ImEngine.get().environment.storageManager.dialogs.entryManager
        assertEquals(3, dialogs.getMemberCount(2000000001))
        server.answer("messages.addChatUser", mapOf("chat_id" to "1", "user_id" to "41"))
        waitUntil("4 members") { dialogs.getMemberCount(2000000001) == 4 }
    }

    /**
     * The header's unpin unpins the chat's pinned message on the server, whose detach event hides
     * it; an unpin that the server refuses (the message no longer pinned there) shows its error.
     */
    @Test
    fun unpinsPinnedMsg() {
        val row = server.store.first("chats") { it.optInt("id") == 2000000001 }!!
        Store.set(row, "pinned_message_id", 111)
        val chat = openChatSyncing(2000000001)
        val pinned = chat.view!!.findViewById<TextView>(R.id.vkim_pinned)
        val unpin = chat.view!!.findViewById<View>(R.id.vkim_unpin)
        waitUntil("pinned shown") { pinned.visibility == View.VISIBLE && unpin.visibility == View.VISIBLE }
        row.remove("pinned_message_id")
        unpin.performClick()
        waitUntil("refused") { chat.msgList.lastError != null }
        assertEquals("No pinned message in this conversation", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, pinned.visibility)

        Store.set(row, "pinned_message_id", 111)
        unpin.performClick()
        waitUntil("pinned line gone") { pinned.visibility == View.GONE && unpin.visibility == View.GONE }
        assertTrue(!row.has("pinned_message_id"))
    }

    /** The header gives the peer's last seen time through the dialogs' time formatter. */
    @Test
    fun headerShowsLastSeen() {
        server.store.first("users") { it.optInt("id") == 2 }!!.put("online", 0)
            .put("last_seen", Store.obj("time", System.currentTimeMillis() / 1000 - 150, "platform", 4))
        val chat = openChat(2)
        assertEquals("last seen \u00B7 2 min ago", chat.view!!.findViewById<TextView>(R.id.vkim_subtitle).text.toString())
    }

    /** The stand-in keeps a sent reply and document as the history reads them. */
    @Test
    fun replyAndDocumentComeBack() {
        server.answer("messages.send", mapOf("peer_id" to "2", "random_id" to "77", "message" to "The report", "attachment" to "doc1_1", "reply_to" to "101"))
        val chat = openChat(2)
        val msg = chat.msgList.state.msgs.last() as MsgFromUser
        assertEquals("The report", msg.text)
        assertEquals("Tickets", (msg.attaches.single() as AttachDoc).title)
        assertEquals("Did you get the tickets?", (msg.nested.single() as MsgFromUser).text)
    }

    /** A message with a reply and a document, sent by another user while the chat is open, shows both. */
    @Test
    fun liveMessageShowsReplyAndDocument() {
        val chat = openChatSyncing(2)
        val row = server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2, "date", System.currentTimeMillis() / 1000, "text", "Here they are",
            "attachments", JSONArray().put(Store.obj("type", "doc", "doc", server.store.first("docs") { it.optInt("id") == 1 })),
            "reply_message", server.store.first("messages") { it.optInt("id") == 101 }))
        server.store.add("lp_events", Store.obj("update", JSONArray().put(4).put(row.getInt("id")).put(1).put(2).put(row.getLong("date")).put("Here they are")
            .put(Store.obj()).put(Store.obj("attach1_type", "doc", "attach1", "1_1", "reply", "101")).put(0).put(0).put(0)))
        waitUntil("shown live") { texts(chat).last() == "Here they are" }
        val msg = chat.msgList.state.msgs.last() as MsgFromUser
        assertEquals("Tickets", (msg.attaches.single() as AttachDoc).title)
        assertEquals("Did you get the tickets?", (msg.nested.single() as MsgFromUser).text)
        assertTrue(chat.msgList.adapter.entries.any { it.type == 85 && it.parentMsg?.vkId == msg.vkId })
    }

    /** A message's hashtag is a span; a long press on it opens the app's search with the tag on the news tab, which shows the post that carries it. */
    @Test
    fun hashtagLongPressOpensSearch() {
        server.store.add("wall_posts", Store.obj("owner_id", 2, "from_id", 2, "date", 1765906000, "text", "Lanterns on the pier #harbourlights", "post_type", "post"))
        server.store.add("messages", Store.obj("peer_id", 2, "from_id", 2, "date", 1765907000, "text", "#harbourlights"))
        val chat = openChat(2)
        fun find(view: View): TextView? = (view as? TextView)?.takeIf { it.text.toString() == "#harbourlights" }
            ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var text: TextView? = null
        waitUntil("the hashtag's message") {
            chat.view!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            chat.view!!.layout(0, 0, 1080, 1920)
            text = find(chat.view!!)
            text != null
        }
        assertEquals(1, (text!!.text as android.text.Spanned).getSpans(0, 14, com.vk.im.ui.views.span.HashtagSpan::class.java).size)
        val now = android.os.SystemClock.uptimeMillis()
        (text!!.parent as View).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, text!!.left + 2f, text!!.top + 2f, 0))
        (text!!.parent as View).performLongClick()
        val search = openScreen(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) as com.vk.search.fragment.DiscoverSearchFragment
        assertEquals("#harbourlights", search.query)
        assertEquals(4, search.viewPager!!.currentItem)
        val news = search.childFragmentManager.findFragmentByTag("android:switcher:${search.viewPager!!.id}:4")!!
        waitUntil("the tagged post") { com.vk.newsfeed.rows(findList(news.view!!)!!.also { it.layout(0, 0, 1000, 3000) }).any { "Lanterns on the pier #harbourlights" in it } }
        search.requireFragmentManager().beginTransaction().remove(search).commitNowAllowingStateLoss()
    }
}
