/*
 * Turns an integer view type into a freshly built list-row holder for the message list. Codes 1 to
 * 3 create non-message rows (an unread marker, a date and a load-more row), and codes 17 to 27
 * create one holder per system-message kind. Code 16 and codes 48 to 86 all create a VhMsg, which
 * differs only in the part holder passed as its third argument. Both the LayoutInflater and the
 * ZhukovVhPool come from the constructor and are reused for every holder created. Any code that
 * has no branch ends in an UnsupportedOperationException.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartArticleHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartArtistHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartAudioMsgHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartCallHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartDocPreviewHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartDocSimpleHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartEmptyHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartFwdSenderHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartFwdTimeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartGiftSimpleLargeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartGiftSimpleSmallHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartGiftStickersLargeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartGiftStickersSmallHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartGraffitiHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartLinkLargeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartLinkSmallHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMapHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMarketLargeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMarketSmallHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMoneyRequestChatHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMoneyRequestPersonalHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMoneyTransferHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartMsgUnsupportedHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartNarrativeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartPhotoHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartPlaylistHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartPodcastEpisodeHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartPollHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartReplyHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartStickerHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartStoryHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartTextHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartUnsupportedHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartVideoHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartWallPostHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.MsgPartWallPostReplyHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.a.MsgPartAudioHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.b.MsgPartBoxDocPreviewHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.c.MsgPartBoxPhotoVideoHolder
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhDate
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhLoadMore
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsg
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatAvatarRemove
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatAvatarUpdate
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatCreate
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatMemberInvite
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatMemberKick
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatMemberLeave
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatMemberReturn
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgChatTitleUpdate
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgJoinByLink
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgPin
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhMsgUnPin
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh.VhUnreadFrom
import com.vk.im.ui.views.image_zhukov.ZhukovVhPool

/**
 * Keeps no state between calls apart from the three constructor values. Every holder that
 * createViewHolder returns is built with the same inflater, and the box photo/video and box doc
 * preview parts get the same zhukovPool instance.
 */
class VhInstanceFactory(
        private val context: Context,
        private val inflater: LayoutInflater,
        private val zhukovPool: ZhukovVhPool) {
    /**
     * Builds a new holder on every call and caches nothing, so the caller decides when holders are
     * reused. The code passed in must be one that this when handles. Valid codes fall in 1 to 3,
     * 16 to 27 and 48 to 86 except 75, so a gap such as 10, 40 or 75 reaches the else branch and
     * throws.
     */
    fun createViewHolder(parent: ViewGroup, type: Int): VhBase {
        return when (type) {
            // Codes 1 to 3 return holders for rows that sit between messages, and none of them is
            // wrapped in VhMsg.
            1 -> VhUnreadFrom.creator.create(inflater, parent)
            // VhDate and VhLoadMore are built through a create function called directly on the
            // type, while VhUnreadFrom goes through its creator object. Both forms receive the
            // same inflater and parent.
            2 -> VhDate.create(inflater, parent)
            3 -> VhLoadMore.create(inflater, parent)

            // Системные сообщения
            17 -> VhMsgChatAvatarUpdate.creator.create(inflater, parent)
            18 -> VhMsgChatAvatarRemove.creator.create(inflater, parent)
            19 -> VhMsgChatCreate.creator.create(inflater, parent)
            20 -> VhMsgChatTitleUpdate.creator.create(inflater, parent)
            21 -> VhMsgChatMemberInvite.creator.create(inflater, parent)
            22 -> VhMsgChatMemberReturn.creator.create(inflater, parent)
            23 -> VhMsgChatMemberKick.creator.create(inflater, parent)
            24 -> VhMsgChatMemberLeave.creator.create(inflater, parent)
            25 -> VhMsgPin.creator.create(inflater, parent)
            // Unlike the other system-message codes from 17 to 27, code 26 calls VhMsgUnPin.create
            // directly rather than going through a creator.
            26 -> VhMsgUnPin.create(inflater, parent)
            27 -> VhMsgJoinByLink.creator.create(inflater, parent)

            // From this point every branch returns VhMsg.newInstance, and only the part holder
            // changes. Code 16 is grouped with the message-body codes rather than with 17 to 27,
            // even though it is numerically next to them.
            16 ->
                VhMsg.newInstance(inflater, parent, MsgPartMsgUnsupportedHolder())
            48 ->
                VhMsg.newInstance(inflater, parent, MsgPartUnsupportedHolder())
            // Some parts, such as this one and codes 55, 57, 77, 78, 80, 81 and 82, are built with
            // creator.createView(inflater, parent) and so receive the inflater and parent before
            // VhMsg does. The other parts are built with a no-argument constructor.
            49 ->
                VhMsg.newInstance(inflater, parent, MsgPartFwdSenderHolder.creator.createView(inflater, parent))
            50 ->
                VhMsg.newInstance(inflater, parent, MsgPartFwdTimeHolder())
            51 ->
                VhMsg.newInstance(inflater, parent, MsgPartTextHolder())
            52 ->
                VhMsg.newInstance(inflater, parent, MsgPartPhotoHolder())
            53 ->
                VhMsg.newInstance(inflater, parent, MsgPartVideoHolder())
            // For example, type 54 produces a VhMsg whose part is a MsgPartBoxPhotoVideoHolder
            // built on the factory's single zhukovPool, so every holder of this type shares that
            // pool.
            54 ->
                VhMsg.newInstance(inflater, parent, MsgPartBoxPhotoVideoHolder(zhukovPool))
            55 ->
                VhMsg.newInstance(inflater, parent, MsgPartAudioHolder.creator.createView(inflater, parent))
            56 ->
                VhMsg.newInstance(inflater, parent, MsgPartMapHolder())
            57 ->
                VhMsg.newInstance(inflater, parent, MsgPartStickerHolder.creator.createView(inflater, parent))
            58 ->
                VhMsg.newInstance(inflater, parent, MsgPartGiftSimpleSmallHolder())
            59 ->
                VhMsg.newInstance(inflater, parent, MsgPartGiftSimpleLargeHolder())
            // Gifts use four codes from 58 to 61, split by simple or stickers and small or large,
            // and each code maps to its own part class.
            60 ->
                VhMsg.newInstance(inflater, parent, MsgPartGiftStickersSmallHolder())
            61 ->
                VhMsg.newInstance(inflater, parent, MsgPartGiftStickersLargeHolder())
            62 ->
                VhMsg.newInstance(inflater, parent, MsgPartWallPostHolder())
            63 ->
                VhMsg.newInstance(inflater, parent, MsgPartWallPostReplyHolder())
            64 ->
                VhMsg.newInstance(inflater, parent, MsgPartDocSimpleHolder())
            65 ->
                VhMsg.newInstance(inflater, parent, MsgPartDocPreviewHolder())
            // Code 66 is the only other branch that receives zhukovPool, which means the pool is
            // shared between box photo/video parts and box doc preview parts.
            66 ->
                VhMsg.newInstance(inflater, parent, MsgPartBoxDocPreviewHolder(zhukovPool))
            // Links (67 and 68) and market items (69 and 70) each use a small and a large code,
            // and each code creates a separate part holder.
            67 ->
                VhMsg.newInstance(inflater, parent, MsgPartLinkSmallHolder())
            68 ->
                VhMsg.newInstance(inflater, parent, MsgPartLinkLargeHolder())
            69 ->
                VhMsg.newInstance(inflater, parent, MsgPartMarketSmallHolder())
            70 ->
                VhMsg.newInstance(inflater, parent, MsgPartMarketLargeHolder())
            71 ->
                VhMsg.newInstance(inflater, parent, MsgPartAudioMsgHolder())
            72 ->
                VhMsg.newInstance(inflater, parent, MsgPartGraffitiHolder())
            73 ->
                VhMsg.newInstance(inflater, parent, MsgPartMoneyTransferHolder())
            74 ->
                VhMsg.newInstance(inflater, parent, MsgPartPlaylistHolder())

            // No branch exists for 75, which sits between 74 and 76. A view type of 75 falls
            // through to the else branch and throws UnsupportedOperationException with the message
            // "Unknown view type: 75".
            76 ->
                VhMsg.newInstance(inflater, parent, MsgPartEmptyHolder())
            77 ->
                VhMsg.newInstance(inflater, parent, MsgPartArticleHolder.creator.createView(inflater, parent))
            78 ->
                VhMsg.newInstance(inflater, parent, MsgPartCallHolder.creator.createView(inflater, parent))
            79 ->
                VhMsg.newInstance(inflater, parent, MsgPartStoryHolder())
            80 ->
                VhMsg.newInstance(inflater, parent, MsgPartPollHolder.creator.createView(inflater, parent))
            // Money requests use two codes, 81 for personal and 82 for chat, and each is built
            // through its own creator with the inflater and parent.
            81 ->
                VhMsg.newInstance(inflater, parent, MsgPartMoneyRequestPersonalHolder.creator.createView(inflater, parent))
            82 ->
                VhMsg.newInstance(inflater, parent, MsgPartMoneyRequestChatHolder.creator.createView(inflater, parent))
            83 ->
                VhMsg.newInstance(inflater, parent, MsgPartPodcastEpisodeHolder())

            84 ->
                VhMsg.newInstance(inflater, parent, MsgPartArtistHolder())

            85 ->
                VhMsg.newInstance(inflater, parent, MsgPartReplyHolder())

            // Code 86 is the highest handled value. Any larger code, or any code below 1, reaches
            // the else branch, which throws instead of returning a placeholder holder. Adding a
            // new kind of part therefore needs its own numbered branch here, or the list will
            // crash when it creates that row.
            86 ->
                VhMsg.newInstance(inflater, parent, MsgPartNarrativeHolder())

            else ->
                throw UnsupportedOperationException("Unknown view type: $type")
        }
    }
}
