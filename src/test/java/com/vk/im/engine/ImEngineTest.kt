/*
 * Runs a real ImEngine for member 1 against a StubServer on which the test can read and write
 * tables directly. Setup points the API manager at the server through a system property before the
 * engine is built, and teardown releases the engine before stopping the server. Tests either call
 * the engine's commands and API commands directly, or add rows to "lp_events" so that the running
 * long poll delivers them. Because storage changes arrive asynchronously, each check of long-poll
 * results goes through await, which polls a condition until it becomes non-null.
 */
package com.vk.im.engine

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.im.engine.commands.dialogs.ChatJoinByLinkCmd
import com.vk.im.engine.commands.dialogs.ChatPreviewGetCmd
import com.vk.im.engine.commands.etc.QueueCheckCmd
import com.vk.im.engine.commands.c.ComposingGetByDialogIdCmd
import com.vk.im.engine.commands.messages.MsgGetByIdCmd
import com.vk.im.engine.commands.messages.MsgGetByIdExtCmd
import com.vk.im.engine.commands.messages.MsgMarkAsReadViaBgCmd
import com.vk.im.engine.commands.messages.MsgSearchLoadHintsCmd
import com.vk.im.engine.commands.messages.MsgSendCmd
import com.vk.im.engine.internal.api_commands.messages.MessagesDeleteConversationApiCmd
import com.vk.im.engine.internal.jobs.b.ContactsSyncJob
import com.vk.im.engine.internal.api_commands.messages.MessagesGetInviteLinkApiCmd
import com.vk.im.engine.internal.api_commands.users.UsersGetByIdApiCmd
import com.vk.im.engine.internal.storage.utils.StringMatchStrategy
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.contacts.ContactSyncState
import com.vk.im.engine.models.attaches.AttachPodcastEpisode
import com.vk.im.engine.models.content.PodcastEpisode
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgJoinByLink
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.models.messages.MsgSyncState
import com.vk.im.engine.utils.collection.IntCollectionUtils.of
import com.vk.im.engine.internal.storage.a.DialogsHistoryMetaStorageModel
import com.vk.im.engine.internal.storage.delegates.dialogs.MetaCacheCounter
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.a.DialogMsgRequestValueChangeLpEvent
import com.vk.im.engine.models.emails.Email
import com.vk.stub.server.Store
import com.vk.stub.server.StubServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The engine of user 1 against the stand-in server: commands, jobs and the long poll into storage. */
@RunWith(RobolectricTestRunner::class)
class ImEngineTest {
    /**
     * Started fresh for each test in start and stopped in stop.
     */
    private lateinit var server: StubServer
    /**
     * Can be replaced in the middle of a test, as dialogRowFollowsLongPoll does, so that stop
     * always releases a live engine.
     */
    private lateinit var engine: ImEngine
    /**
     * A getter rather than a stored value, so it follows the engine that is current at the time of
     * the call.
     */
    private val env get() = engine.environment
    private val storage get() = env.storageManager

    @Before
    fun start() {
        server = StubServer.start(0)
        // Must be set before newEngine builds its VKApiManager, so that API calls go to the stub
        // server's URL.
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        engine = newEngine()
    }

    /**
     * syncPeriod is 60_000, the value that sentMessageComesBackThroughLongPoll expects once sync
     * has started; lpWaitSeconds is 1.
     */
    private fun newEngine() = ImEngine(RuntimeEnvironment.getApplication(), ImConfig(syncPeriod = 60_000, lpWaitSeconds = 1),
        Member(MemberType.USER, 1), VKApiManager(), "device-1")

    @After
    fun stop() {
        // The engine is released before the server stops, the reverse of the order in start.
        engine.release()
        server.stop()
    }

    /**
     * Returns the first non-null result of what; the result is taken as-is, and a non-null value
     * can come from takeIf, which makes a condition into this form.
     */
    private fun <T : Any> await(what: () -> T?): T {
        // There are 100 tries with a 100 ms sleep after each miss, so the wait gives up after
        // about 10 seconds.
        repeat(100) {
            what()?.let { return it }
            Thread.sleep(100)
        }
        // Reached only when all 100 calls returned null.
        throw AssertionError("timed out")
    }

    private fun startSync() {
        engine.startSync(StartCause.APP_START)
        // Returns only once syncState is CONNECTED, so long-poll events added after this call can
        // be expected to arrive.
        await { engine.syncState?.takeIf { it == SyncState.CONNECTED } }
    }

    /** A submitted contacts sync shows as syncing, not failed, while it runs. */
    @Test
    fun contactsSyncShowsSyncing() {
        // onSubmit is called directly with the environment, without the job being run, and the
        // state is read right after it.
        ContactsSyncJob().onSubmit(env)
        assertEquals(ContactSyncState.SYNCING, storage.contactsSync.syncState)
    }

    /** A sent message goes out as a job and comes back by long poll. */
    @Test
    fun sentMessageComesBackThroughLongPoll() {
        // The sync period is 0 until sync starts, and after startSync it equals the config's
        // 60_000.
        assertEquals(0L, engine.syncPeriod)
        startSync()
        assertEquals(60_000L, engine.syncPeriod)
        // An image and a podcast episode are attached; the server row below must hold both, in
        // this order.
        val sent = engine.submitBlocking(MsgSendCmd(2, "See you at 9", listOf(AttachImage(1, 5, "k"), AttachPodcastEpisode(podcastEpisode = PodcastEpisode(7, -10, "Club", "Ep 1", null)))))
        // The server's copy is found by the randomId that the command returned.
        val row = await { server.store.first("messages") { it.optInt("random_id") == sent.randomId } }
        // The image gives photo1_5_k from its 1, 5 and "k"; the episode gives podcast-10_7, with
        // its owner -10 before its id 7.
        assertEquals("photo1_5_k,podcast-10_7", row.getString("attachment"))
        // The message has come back once dialog 2's lastMsgVkId equals the server id.
        await { storage.dialogs.entryManager.get(2)?.takeIf { it.lastMsgVkId == row.getInt("id") } }
        // The server's copy, with its attach models, as the long poll fetches it when its event comes before the job's store.
        engine.submitBlocking(MsgGetByIdCmd(MsgIdType.VK_ID, of(row.getInt("id")), Source.NETWORK, true, null))
        // The message is looked up by the local id from the send, which shows that the long poll's
        // copy was merged into the sent row rather than stored beside it.
        val stored = storage.msgStorage.getByLocalIds(of(sent.localId)).get(sent.localId) as MsgFromUser
        assertEquals(row.getInt("id"), stored.vkId)
        assertEquals(MsgSyncState.DONE, stored.syncState)
        assertFalse(stored.isIncoming)
        // Every attach has been given a local id above 0.
        assertTrue(stored.attaches.all { it.localId > 0 })
        // The episode's title comes from the server's copy fetched above, since the sent attach
        // already carried "Ep 1".
        assertEquals("Ep 1", (stored.attaches[1] as AttachPodcastEpisode).podcastEpisode.title)
        // Dialog 2's history holds one message, the sent one, with no duplicate.
        assertEquals(1, storage.dialogs.historyManager.getCounts(of(2)).get(2).count)

        // The Ext variant also returns the profiles of the message's authors, so user 2's name can
        // be read from it.
        val ext = engine.submitBlocking(MsgGetByIdExtCmd(MsgIdType.VK_ID, of(1), Source.NETWORK, true))
        assertEquals("Hi Anna, are you coming on Saturday?", (ext.msgs.get(1) as MsgFromUser).text)
        assertEquals("Boris", ext.profiles.users.get(2)!!.firstName)
    }

    /** Users by id; a user's online change and typing, a read and a deleted conversation reach storage by long poll. */
    @Test
    fun accountAndConversationCalls() {
        val api = env.apiManager
        // Of the ids 2, 3 and 99, only two users come back; 99 is missing from the result and not
        // an empty entry.
        val users = api.execute(UsersGetByIdApiCmd(of(listOf(2, 3, 99)), "en", false))
        // The SparseArray-like result is read by index, in key order.
        assertEquals(listOf("Boris", "Anton"), (0 until users.size()).map { users.valueAt(it).firstName })

        engine.submitBlocking(MsgGetByIdCmd(MsgIdType.VK_ID, of(listOf(1, 2)), Source.NETWORK, true, null))
        // Both fetched messages land in dialog 2's history.
        assertEquals(2, storage.dialogs.historyManager.getCounts(of(2)).get(2).count)
        // User 2 is put into the database, where the online check below reads it.
        storage.users.putToDb(listOf(users.get(2)))
        startSync()
        // The event's last value is in seconds; the stored lastSeenTime is in milliseconds, so
        // 1765800000 becomes 1765800000000.
        server.store.add("lp_events", Store.obj("update", org.json.JSONArray("[8, -2, 4, 1765800000]")))
        await { storage.users.getFromDb(of(2)).get(2)?.takeIf { it.online == com.vk.im.engine.models.Online.MOBILE && it.lastSeenTime == 1765800000000L } }
        server.store.add("lp_events", Store.obj("update", org.json.JSONArray("[63, 2, [2], 1, 1765800000]")))
        // A composing entry for dialog 2 appears once the event is handled, and its member must be
        // user 2.
        await { engine.submitBlocking(ComposingGetByDialogIdCmd(2)).singleOrNull()?.takeIf { it.member.id == 2 } }
        engine.submitBlocking(MsgMarkAsReadViaBgCmd(engine, 2, 2))
        // Marking as read through the engine shows up in storage as readTillIn 2.
        await { storage.dialogs.entryManager.get(2)?.takeIf { it.readTillIn == 2 } }
        // The server answers 1; the long poll then empties the dialog: lastMsgVkId becomes 0 and
        // the history count drops to 0.
        assertEquals(1, api.execute(MessagesDeleteConversationApiCmd(2, true)))
        await { storage.dialogs.entryManager.get(2)?.takeIf { it.lastMsgVkId == 0 } }
        assertEquals(0, storage.dialogs.historyManager.getCounts(of(2)).get(2).count)
    }

    /**
     * After lost long-poll history the version moves on; chat changes and a join by invite
     * link come back as service messages and a new title; queue events are handed out once.
     */
    @Test
    fun chatChangesAndQueue() {
        // A ts the server no longer has: history is lost (failed 1), what is stored gets an older version.
        storage.system.setLpTs(1_000_000)
        // With the stored ts above what the server has, sync starts from lost history.
        startSync()
        // The version check is the sign that the lost-history path has run.
        await { storage.versionStorage.version.takeIf { it == 1 } }
        val api = env.apiManager
        val link = api.execute(MessagesGetInviteLinkApiCmd(2000000001, false, true))
        // Member 1, the engine's own user, is removed from the chat first, so the join by link has
        // a chat to join.
        api.execute(MethodCall.Builder().method("messages.removeChatUser").args("chat_id", 1).args("member_id", 1).build())
        val preview = engine.submitBlocking(ChatPreviewGetCmd(link))
        // The preview lists the members left after the removal, 2 and 3, in this order.
        assertEquals(listOf(2, 3), preview.membersList.map { it.id })
        assertEquals(listOf("Boris", "Anton"), preview.users.map { it.firstName })
        assertEquals(null, engine.submitBlocking(ChatJoinByLinkCmd(link)).exception)
        // The same link used a second time fails, with error code 100.
        assertEquals(100, engine.submitBlocking(ChatJoinByLinkCmd(link)).exception!!.code)
        api.execute(MethodCall.Builder().method("messages.removeChatUser").args("chat_id", 1).args("member_id", 3).build())
        api.execute(MethodCall.Builder().method("messages.editChat").args("chat_id", 1).args("title", "Trip").build())
        // The rename reaches dialog 2000000001 by long poll, which shows that chat_id 1 on the
        // server is that dialog.
        await { storage.dialogs.entryManager.get(2000000001)?.takeIf { it.title == "Trip" } }
        // For each action type, the newest server message with that action is taken, since the
        // seed may already hold older ones.
        val ids = listOf("chat_invite_user_by_link", "chat_kick_user", "chat_title_update").map { act ->
            server.store.select("messages") { it.optJSONObject("action")?.optString("type") == act }.last().getInt("id")
        }
        // The wait lasts until all three service messages are in local storage.
        val msgs = await { storage.msgStorage.getByVkIds(of(ids)).takeIf { m -> ids.all { m.get(it) != null } } }
        assertTrue(msgs.get(ids[0]) is MsgJoinByLink)
        assertEquals(3, (msgs.get(ids[1]) as MsgChatMemberKick).member.id)
        assertEquals("Trip", (msgs.get(ids[2]) as MsgChatTitleUpdate).title)

        server.store.add("queue_events", Store.obj("queue", "typing", "data", "u2"))
        // Offset 0 returns the queued event once; the second check below gets nothing, because the
        // stored ts has moved on.
        assertEquals(listOf("u2"), engine.submitBlocking(QueueCheckCmd(listOf("typing"), 0)).map { it.getString("data") })
        assertTrue(engine.submitBlocking(QueueCheckCmd(listOf("typing"), 0)).isEmpty())
        // One queue row is kept, with ts "1" after the single event.
        assertEquals("1", storage.queue.getAll().single().ts)
    }


    /**
     * What the long poll changes in a dialog's row: a bot's keyboard, members joining
     * and leaving, a pinned message shown and hidden, the read mark of sent messages and a message
     * request's status; releasing the engine drops the config's listener.
     */
    @Test
    fun dialogRowFollowsLongPoll() {
        val heard = java.util.concurrent.CopyOnWriteArrayList<Any>()
        // The config is a data class, so copy replaces only the listener; heard collects every
        // event that the engine passes to it.
        engine.config = engine.config.copy(listener = { heard += it })
        startSync()
        val chat = 2000000001
        // The chat's first server message with text is the one pinned below.
        val pin = server.store.first("messages") { it.optInt("peer_id") == chat && it.optString("text").isNotEmpty() }!!
        // The newest message of dialog 2, whose id is sent as the read mark for outgoing messages.
        val lastOut = server.store.select("messages") { it.optInt("peer_id") == 2 }.last().getInt("id")
        // The keyboard's buttons carry full action objects; storage keeps only their labels.
        val keyboard = JSONObject().put("buttons", JSONArray("[[{\"action\":{\"label\":\"Yes\"}},{\"action\":{\"label\":\"No\"}}]]"))
        // All seven events are queued before any wait; the first is a message carrying the
        // keyboard, and the others are checked only through their effects below.
        listOf(JSONArray("[4, 900, 1, 2, 1765800000, \"Pick one\"]").put(JSONObject().put("keyboard", keyboard)).put(JSONObject()).put(0).put(50).put(0),
            JSONArray("[52, 6, $chat, 5]"), JSONArray("[52, 6, $chat, 6]"), JSONArray("[52, 7, $chat, 5]"),
            JSONArray("[52, 5, $chat, ${pin.getInt("id")}]"), JSONArray("[7, 2, $lastOut]"), JSONArray("[52, 12, 3, 1]")
        ).forEach { server.store.add("lp_events", Store.obj("update", it)) }
        // The request event is queued last, so its arrival at the listener is taken as the sign
        // that the earlier events were handled; this holds only if the events are handled in
        // order.
        await { heard.lastOrNull()?.takeIf { it == DialogMsgRequestValueChangeLpEvent(3, MsgRequestStatus.ACCEPTED) } }
        val entries = storage.dialogs.entryManager
        // The keyboard is read straight from the dialogs table, which shows that only the labels
        // are stored, as a nested JSON array.
        storage.database().rawQuery("SELECT keyboard FROM dialogs WHERE id = 2", null).use { it.moveToFirst(); assertEquals("[[\"Yes\",\"No\"]]", it.getString(0)) }
        // After two joins and one leave, the chat's member count is 1.
        assertEquals(1, entries.getMemberCount(chat))
        assertEquals(pin.getString("text"), entries.getPinnedMsg(chat)!!.text)
        assertEquals(lastOut, entries.get(2)!!.readTillOut)
        assertEquals(MsgRequestStatus.ACCEPTED, entries.getStatus(3))
        // A pin event with message 0 clears the pinned message.
        server.store.add("lp_events", Store.obj("update", JSONArray("[52, 5, $chat, 0]")))
        await { chat.takeIf { entries.getPinnedMsg(it) == null } }
        engine.release()
        // Release sets the config's listener back to null.
        assertEquals(null, engine.config.listener)
        // A new engine is made because stop releases engine again.
        engine = newEngine()
    }

    /** What nothing in the engine or the app calls: the history meta's counter, e-mails into storage, the config limit. */
    @Test
    fun storagePiecesNothingCalls() {
        // The counter is compared directly with the Int 7 given to the meta model.
        assertEquals(7, MetaCacheCounter(DialogsHistoryMetaStorageModel(7)))
        storage.emails.putToDb(listOf(Email("e1", "anna@mail.local")))
        assertEquals("anna@mail.local", storage.emails.getCached("e1")!!.address)
        // The config limit is a fixed 500.
        assertEquals(500, ImConfigLimit.instance())
    }

    /** Search hints are loaded once while fresh and fill the local search index. */
    @Test
    fun hintsFillLocalSearch() {
        // The schema version is 179.
        assertEquals(179, storage.database().version)
        // The first call finds the hints stale and refreshes them, returning true.
        assertTrue(MsgSearchLoadHintsCmd.refreshHintsIfStale(env))
        val hints = await { storage.hintsStorage.getHints().takeIf { it.isNotEmpty() } }
        assertTrue(hints.containsAll(listOf(2, 3, 2000000001)))
        val latest = hints.map { storage.dialogs.entryManager.get(it)!!.lastMsgVkId }
        // The hints are ordered by each dialog's newest message id, highest first.
        assertEquals(latest.sortedDescending(), latest)
        // Right after a refresh the hints are fresh, so a second call returns false.
        assertFalse(MsgSearchLoadHintsCmd.refreshHintsIfStale(env))
        // STARTING_WITH matches "week" only at the start of a word, which finds just the chat; ANY
        // matches "kim" anywhere, which finds only dialog 2.
        assertEquals(listOf(2000000001), storage.search.search("week", StringMatchStrategy.STARTING_WITH))
        assertEquals(listOf(2), storage.search.search("kim", StringMatchStrategy.ANY))
    }
}
