package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.views.span.MsgTextHashtags
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.MediaAttach
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs

/** Makes a part holder of one kind. */
class MsgPartCreator(private val make: () -> MsgPartHolderBase) {
    fun createView(inflater: LayoutInflater, parent: ViewGroup): MsgPartHolderBase = make()
}

/**
 * A part shown as a line of text and the time: [describe] says what the part holds. A click on an
 * attach part goes to the callback, a long click too.
 */
abstract class MsgPartSimpleHolder(private val describe: (MsgPartHolderBindArgs) -> CharSequence) : MsgPartHolderBase() {
    private lateinit var textView: TextView
    private lateinit var timeView: TextView
    private var args: MsgPartHolderBindArgs? = null
    private var touchAt: FloatArray? = null

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.vkim_msg_part_simple, parent, false)
        textView = view.findViewById(R.id.text)!!
        timeView = view.findViewById(R.id.time)!!
        view.setOnClickListener { args?.let { a -> a.attach?.let { a.callback?.onAttachClick(a.msg, a.nestedMsg, it) } } }
        // Where a press began, in the text's coordinates: a long press there on a hashtag opens it.
        view.setOnTouchListener { _, e ->
            if (e.actionMasked == android.view.MotionEvent.ACTION_DOWN) touchAt = floatArrayOf(e.x - textView.left, e.y - textView.top)
            false
        }
        view.setOnLongClickListener {
            args?.let { a -> a.attach?.let { a.callback?.onAttachLongClick(a.msg, a.nestedMsg, it) } }
                ?: touchAt?.let { MsgTextHashtags.at(textView, it[0], it[1]) }?.let { MsgTextHashtags.longPress(view.context, it) } ?: false
        }
        return view
    }

    override fun bind(bindArgs: MsgPartHolderBindArgs) {
        args = bindArgs
        textView.text = describe(bindArgs)
        bindTime(bindArgs, timeView)
    }

    override fun isAttachId(attachId: Int) = args?.attach?.localId == attachId

    companion object {
        /** An attach as a line: its title, else its kind. */
        @JvmStatic
        fun attachText(a: Attach?): String = when (a) {
            null -> ""
            is AttachAudio -> a.artist + " - " + a.title
            is AttachLink -> a.title.ifEmpty { a.url }
            is AttachPoll -> a.poll.question
            is MediaAttach -> a.title.ifEmpty { a.javaClass.simpleName.removePrefix("Attach") }
            else -> a.javaClass.simpleName.removePrefix("Attach")
        }

        val text: (MsgPartHolderBindArgs) -> CharSequence = { a -> MsgTextHashtags.withSpans(a.nestedMsg?.text ?: (a.msg as? MsgFromUser)?.text ?: "") }
        val attach: (MsgPartHolderBindArgs) -> CharSequence = { a -> attachText(a.attach) }
        val nestedFrom: (MsgPartHolderBindArgs) -> CharSequence = { a ->
            a.nestedMsg?.from?.let { f -> a.members.users.get(f.id)?.let { it.firstName + " " + it.lastName } ?: "id" + f.id } ?: "" }
        val nestedTime: (MsgPartHolderBindArgs) -> CharSequence = { a -> a.nestedMsg?.let { java.text.DateFormat.getDateTimeInstance().format(java.util.Date(it.time)) } ?: "" }
        val empty: (MsgPartHolderBindArgs) -> CharSequence = { "" }
        val unsupported: (MsgPartHolderBindArgs) -> CharSequence = { "?" }
    }
}

class MsgPartMsgUnsupportedHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.unsupported)

class MsgPartUnsupportedHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartFwdTimeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.nestedTime)

class MsgPartTextHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.text)

class MsgPartPhotoHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartMapHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartGiftSimpleSmallHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartGiftSimpleLargeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartGiftStickersSmallHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartGiftStickersLargeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartWallPostHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartWallPostReplyHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartDocSimpleHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartDocPreviewHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartLinkSmallHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartLinkLargeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartMarketSmallHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartMarketLargeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartAudioMsgHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartGraffitiHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartMoneyTransferHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartPlaylistHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartEmptyHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.empty)

class MsgPartStoryHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartPodcastEpisodeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartArtistHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartNarrativeHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach)

class MsgPartFwdSenderHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.nestedFrom) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartFwdSenderHolder() } }
}

class MsgPartStickerHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartStickerHolder() } }
}

class MsgPartArticleHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartArticleHolder() } }
}

class MsgPartCallHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartCallHolder() } }
}

class MsgPartPollHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartPollHolder() } }
}

class MsgPartMoneyRequestPersonalHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartMoneyRequestPersonalHolder() } }
}

class MsgPartMoneyRequestChatHolder : MsgPartSimpleHolder(MsgPartSimpleHolder.attach) {
    companion object { @JvmField val creator = MsgPartCreator { MsgPartMoneyRequestChatHolder() } }
}
