package com.vk.im.ui.components.msg_search

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.commands.messages.MsgGetByIdExtCmd
import com.vk.im.engine.commands.messages.MsgSearchLoadHintsCmd
import com.vk.im.engine.commands.messages.MsgSearchSaveCmd
import com.vk.im.engine.internal.api_commands.messages.MsgSearchApiCmd
import com.vk.im.engine.internal.storage.utils.StringMatchStrategy
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.models.users.User
import com.vk.im.engine.utils.collection.IntCollectionUtils
import java.io.IOException

/**
 * What a search found: dialogs (first page only), messages, how many of them the server gave, whether
 * it has more, whether it was unreachable.
 */
class MsgSearchResult(val peers: List<MsgSearchItem>?, val msgs: List<MsgSearchItem>, val serverCount: Int, val hasMore: Boolean, val offline: Boolean)

/**
 * Searches dialogs and messages for [query]. Dialogs: the server's matches are put into the local
 * search index (an empty query gives the hints, refreshed first when stale), which is then searched.
 * Messages: from [offset] on the server (messages.search), each loaded with its senders; each page
 * also holds the stored matches that fall within it (the list drops those that an earlier page gave).
 */
class MsgSearchCmd(private val query: String, private val offset: Int, private val count: Int) : BaseImEngineCmd<MsgSearchResult>() {
    override fun run(env: ImEnvironment): MsgSearchResult {
        val storage = env.storageManager
        var offline = false
        var peers: List<MsgSearchItem>? = null
        if (offset == 0) {
            // With no query the hints are shown: a stale refresh of them is done before they are read.
            if (query.isEmpty() && env.currentTime - storage.hintsStorage.getLastUpdateTime() > env.config.getHintsUpdateInterval()) {
                try {
                    env.submitCommandDirect(this, MsgSearchLoadHintsCmd())
                } catch (e: IOException) {
                    offline = true
                }
            } else MsgSearchLoadHintsCmd.refreshHintsIfStale(env)
            val ids = if (query.isEmpty()) storage.hintsStorage.getHints() else {
                try {
                    env.submitCommandDirect(this, MsgSearchSaveCmd(env.apiManager.execute(MsgSearchApiCmd(query, SearchMode.PEERS, 50, 0, null, null, true)), false))
                } catch (e: IOException) {
                    offline = true
                }
                storage.search.search(query, StringMatchStrategy.ANY)
            }
            peers = ids.distinct().map { id -> dialog(env, id, false).let { MsgSearchItem(it, null, title(env, it, null)) } }
        }
        val local = MsgSearchLocalCmd(query, SearchMode.MESSAGES).run(env)
        var found = emptyList<MsgSearchItem>()
        var hasMore = false
        if (query.isNotEmpty()) {
            try {
                val result = env.apiManager.execute(MsgSearchApiCmd(query, SearchMode.MESSAGES, count, offset, null, null, true))
                if (result.users.isNotEmpty()) storage.users.putToDb(result.users)
                val ext = env.submitCommandDirect(this, MsgGetByIdExtCmd(MsgIdType.VK_ID, IntCollectionUtils.of(result.msgVkIds), Source.CACHE, true))
                found = result.msgVkIds.mapNotNull { id ->
                    ext.msgs.get(id)?.let { msg -> dialog(env, msg.dialogId, true).let { MsgSearchItem(it, msg, title(env, it, ext.profiles.users.get(it.id))) } }
                }
                hasMore = result.msgVkIds.size == count
            } catch (e: IOException) {
                offline = true
            }
        }
        // Stored matches older than this page's last one come with a later page, in their place.
        val inPage = if (hasMore && found.isNotEmpty()) local.filter { it.msg!!.time >= found.last().msg!!.time } else local
        val msgs = (found + inPage.map { MsgSearchItem(it.dialog, it.msg, title(env, it.dialog, null)) })
            .distinctBy { it.msg!!.vkId }.sortedByDescending { it.msg!!.time }
        return MsgSearchResult(peers, msgs, found.size, hasMore, offline)
    }

    private fun dialog(env: ImEnvironment, id: Int, fetch: Boolean): Dialog =
        (if (fetch) DialogsGetByIdCmd(DialogsGetByIdArgs(id, Source.CACHE, true, this)).run(env).get(id) else env.storageManager.dialogs.entryManager.get(id)) ?: Dialog(id)

    /** A dialog's title; for a user dialog, the user's name. */
    private fun title(env: ImEnvironment, dialog: Dialog, known: User?): String = dialog.title.ifEmpty {
        (known ?: env.storageManager.users.getFromDb(IntCollectionUtils.of(dialog.id)).get(dialog.id))?.let { it.firstName + " " + it.lastName } ?: ""
    }
}
