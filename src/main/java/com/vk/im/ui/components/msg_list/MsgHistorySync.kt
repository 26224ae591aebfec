/*
 * Turns message JSON from the API into engine message models, and loads pages of a dialog's
 * history through that parser. parseAny handles service messages: it picks a model by the action
 * type and copies the common fields from a plain parse. parseMsg fills a user message with its
 * attaches, its geo point, and its reply and forwarded messages as nested messages. parseAttaches
 * dispatches each attachment by its type string. MsgHistoryFetchCmd stores the profiles, parses
 * each item with parseAny, merges the result into storage and then sets the gap flag on the oldest
 * message.
 */
package com.vk.im.ui.components.msg_list

import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.api_parsers.MemberParser
import com.vk.im.engine.internal.merge.messages.MsgUpdateFromServerMergeTask
import com.vk.im.engine.utils.collection.IntCollectionUtils
import com.vk.im.engine.internal.api_parsers.UserApiParser
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachGiftSimple
import com.vk.im.engine.models.attaches.AttachGiftStickersProduct
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachMap
import com.vk.im.engine.models.attaches.AttachNarrative
import com.vk.im.engine.models.attaches.AttachPlaylist
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.engine.models.attaches.AttachUnsupported
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.attaches.MediaAttach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgChatAvatarRemove
import com.vk.im.engine.models.messages.MsgChatAvatarUpdate
import com.vk.im.engine.models.messages.MsgChatCreate
import com.vk.im.engine.models.messages.MsgChatMemberInvite
import com.vk.im.engine.models.messages.MsgChatMemberKick
import com.vk.im.engine.models.messages.MsgChatTitleUpdate
import com.vk.im.engine.models.messages.MsgJoinByLink
import com.vk.im.engine.models.messages.MsgPin
import com.vk.im.engine.models.messages.MsgUnPin
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgSyncState
import org.json.JSONArray
import org.json.JSONObject

/** Messages and their attaches as the API gives them. */
object MsgJsonParser {
    /** A message, or the service message its "action" names. */
    fun parseAny(json: JSONObject, currentUserId: Int): Msg {
        // Without an "action" object the JSON is an ordinary message.
        val action = json.optJSONObject("action") ?: return parseMsg(json, currentUserId)
        // A missing member_id reads as 0 and is still parsed into a member.
        val member = MemberParser.parseMember(action.optInt("member_id"))
        val text = action.optString("text", "")
        // An unknown action type returns from the whole function as a plain message, so no service
        // model is built.
        val msg: Msg = when (action.optString("type")) {
            "chat_create" -> MsgChatCreate().also { it.title = text }
            "chat_title_update" -> MsgChatTitleUpdate().also { it.title = text }
            "chat_photo_update" -> MsgChatAvatarUpdate()
            "chat_photo_remove" -> MsgChatAvatarRemove()
            "chat_invite_user" -> MsgChatMemberInvite().also { it.member = member }
            "chat_kick_user" -> MsgChatMemberKick().also { it.member = member }
            "chat_pin_message" -> MsgPin()
            "chat_unpin_message" -> MsgUnPin()
            "chat_invite_user_by_link" -> MsgJoinByLink()
            else -> return parseMsg(json, currentUserId)
        }
        // Only the fields set below carry over from the plain parse. Text, attaches and nested
        // messages stay off the service message.
        val plain = parseMsg(json, currentUserId)
        return msg.apply {
            vkId = plain.vkId
            dialogId = plain.dialogId
            time = plain.time
            from = plain.from
            isIncoming = plain.isIncoming
            weight = plain.weight
            syncState = plain.syncState
        }
    }

    fun parseMsg(json: JSONObject, currentUserId: Int): MsgFromUser = MsgFromUser().apply {
        vkId = json.optInt("id")
        dialogId = json.optInt("peer_id")
        // Seconds from the API become milliseconds.
        time = json.optLong("date") * 1000
        // With no from_id the dialog's own id is taken as the sender.
        from = MemberParser.parseMember(json.optInt("from_id", dialogId))
        // A message counts as incoming only when "out" is 0 or absent and the sender is not the
        // current user.
        isIncoming = json.optInt("out") == 0 && from.id != currentUserId
        randomId = json.optInt("random_id")
        cnvMsgId = json.optInt("conversation_message_id")
        text = json.optString("text", "")
        isImportant = json.optBoolean("important", false)
        // The weight is the server id, so sorting by weight follows the server's order of
        // messages.
        weight = Weight(vkId.toLong())
        syncState = MsgSyncState.DONE
        attaches = parseAttaches(json.optJSONArray("attachments"))
        // The geo point is appended after the parsed attachments. A missing coordinates object
        // gives 0.0 for both axes, and a missing place gives empty strings.
        json.optJSONObject("geo")?.let { geo -> attaches.add(AttachMap().apply {
            latitude = geo.optJSONObject("coordinates")?.optDouble("latitude") ?: 0.0
            longitude = geo.optJSONObject("coordinates")?.optDouble("longitude") ?: 0.0
            title = geo.optJSONObject("place")?.optString("title") ?: ""
            address = geo.optJSONObject("place")?.optString("address") ?: ""
        }) }
        // The reply goes into nested before any forwarded messages. Both are parsed with parseMsg,
        // so actions inside them are not recognised.
        json.optJSONObject("reply_message")?.let { nested += parseMsg(it, currentUserId) }
        json.optJSONArray("fwd_messages")?.let { a -> for (i in 0 until a.length()) nested += parseMsg(a.getJSONObject(i), currentUserId) }
    }

    /**
     * A null array gives an empty list, because the loop bound is then 0.
     */
    fun parseAttaches(array: JSONArray?): MutableList<Attach> {
        val out = ArrayList<Attach>()
        for (i in 0 until (array?.length() ?: 0)) {
            // The loop runs only when the array is non-null, which the !! relies on.
            val a = array!!.getJSONObject(i)
            val type = a.optString("type")
            // The payload sits under a key equal to the type. When it is missing, an empty object
            // is passed, so its fields read as 0 or "". Types that yield null are left out.
            parseAttach(type, a.optJSONObject(type) ?: JSONObject())?.let { out += it }
        }
        return out
    }

    private fun parseAttach(type: String, j: JSONObject): Attach? {
        val owner = j.optInt("owner_id")
        val id = j.optInt("id")
        val key = j.optString("access_key", "")
        // Photos, videos and stickers take their images' URL under "url", while doc previews use
        // "src". A wall post's owner is to_id, falling back to owner_id. Any other type becomes an
        // unsupported attach that keeps owner, id and key.
        return when (type) {
            "photo" -> AttachImage(owner, id, key).media(j, sizes(j.optJSONArray("sizes"), "url"))
            "video" -> AttachVideo(owner, id, key).media(j, sizes(j.optJSONArray("image"), "url"))
            "doc" -> AttachDoc(owner, id, key).media(j, sizes(j.optJSONObject("preview")?.optJSONObject("photo")?.optJSONArray("sizes"), "src"))
            "sticker" -> AttachSticker(owner, j.optInt("sticker_id"), key).media(j, sizes(j.optJSONArray("images"), "url"))
            "gift" -> if (j.has("stickers_product_id")) AttachGiftStickersProduct().apply {
                // A gift carrying stickers_product_id becomes a product gift. Any other gift
                // becomes a simple gift. Both get a single 256x256 image from thumb_256.
                stickersProductId = j.optInt("stickers_product_id")
                imageList = ImageList().apply { add(Image(256, 256, j.optString("thumb_256"))) }
            } else AttachGiftSimple(owner, id, key).media(j, ImageList().apply { add(Image(256, 256, j.optString("thumb_256"))) })
            "narrative" -> AttachNarrative(id, key, owner, title = j.optString("title"),
                    thumbList = sizes(j.optJSONObject("cover")?.optJSONArray("cropped_sizes"), "url"))
            "wall" -> AttachWall(j.optInt("to_id", owner), id, key)
            "link" -> AttachLink(j.optString("url"), j.optString("title"))
            "audio" -> AttachAudio().apply {
                ownerId = owner
                this.id = id
                artist = j.optString("artist")
                title = j.optString("title")
                durationInSeconds = j.optInt("duration")
                url = j.optString("url")
            }
            "audio_playlist" -> AttachPlaylist().apply {
                ownerId = owner
                this.id = id
                title = j.optString("title")
                this.type = j.optInt("type")
                count = j.optInt("count")
            }
            else -> AttachUnsupported(owner, id, key)
        }
    }

    /**
     * Fields shared by media attaches. Missing keys leave "" or 0.
     */
    private fun <T : MediaAttach> T.media(j: JSONObject, images: ImageList): T = apply {
        title = j.optString("title", "")
        extension = j.optString("ext", "")
        size = j.optLong("size")
        date = j.optLong("date")
        duration = j.optInt("duration")
        remoteImageList = images
    }

    /**
     * A null array gives an empty list. Each entry adds its width, its height and the URL found
     * under urlKey.
     */
    private fun sizes(a: JSONArray?, urlKey: String) = ImageList().also { list ->
        for (i in 0 until (a?.length() ?: 0)) {
            val s = a!!.getJSONObject(i)
            list.add(Image(s.optInt("width"), s.optInt("height"), s.optString(urlKey)))
        }
    }
}

/**
 * Loads [count] messages of a dialog from the server (messages.getHistory): the latest, or those
 * before [beforeVkId]; stores them and their senders through the engine's merge, the oldest marked
 * with a history gap before it while the server may hold older ones; gives how many came.
 */
class MsgHistoryFetchCmd(private val dialogId: Int, private val count: Int, private val beforeVkId: Int = 0) : BaseImEngineCmd<Int>() {
    override fun run(env: ImEnvironment): Int {
        val call = MethodCall.Builder().method("messages.getHistory").args("peer_id", dialogId).args("count", count)
            .args("extended", 1).version("5.93")
        // Only a positive beforeVkId anchors the page at that message, with offset 1. Otherwise
        // the latest messages come.
        if (beforeVkId > 0) call.args("start_message_id", beforeVkId).args("offset", 1)
        val msgs = env.apiManager.execute(call.build()) { body ->
            val r = JSONObject(body).getJSONObject("response")
            // Senders are stored before the messages are parsed and merged.
            env.storageManager.users.putToDb(UserApiParser.instance.parseUsers(r.optJSONArray("profiles")).let { u -> (0 until u.size()).map { u.valueAt(it) } })
            val items = r.getJSONArray("items")
            (0 until items.length()).map { MsgJsonParser.parseAny(items.getJSONObject(it), env.member.id) }
        }
        val storage = env.storageManager.msgStorageManager
        // The merge returns the messages it stored; the oldest of them is taken below by weight.
        val stored = MsgUpdateFromServerMergeTask(msgs).execute(env)
        // Nothing older came: the message it was asked before has no gap before it any more.
        val oldest = stored.minByOrNull { it.weight.value }
            ?: if (beforeVkId > 0) storage.getByVkIds(IntCollectionUtils.of(beforeVkId)).get(beforeVkId) else null
        // The gap flag is set when a full page came: with count 30, getting 30 messages marks a
        // gap, while getting 12 does not.
        oldest?.let { storage.setSpaces(it.localId, msgs.size >= count, false) }
        // The count returned is how many the server sent, which can differ from how many the merge
        // stored.
        return msgs.size
    }
}
