/*
 * Turns a message's attachment list into AdapterEntry rows and appends them to a caller-supplied
 * list. build() saves its inputs once into a per-thread AttachArgs holder. It then runs a fixed
 * sequence of add* methods over the same list, and each one picks out its own attach kinds and
 * emits entries through createEntry. Output is grouped by the order of those calls, not by the
 * order of the attachments. Some kinds are split by a rule instead of being matched one to one:
 * images and videos by how many there are, docs by preview, links and market items by preview and
 * count, gifts by whether count is zero.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.entry

import com.vk.core.util.getValue
import com.vk.core.util.threadLocal
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachArticle
import com.vk.im.engine.models.attaches.AttachArtist
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.im.engine.models.attaches.AttachCall
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachGiftSimple
import com.vk.im.engine.models.attaches.AttachGiftStickersProduct
import com.vk.im.engine.models.attaches.AttachGraffiti
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachLink
import com.vk.im.engine.models.attaches.AttachMap
import com.vk.im.engine.models.attaches.AttachMarket
import com.vk.im.engine.models.attaches.AttachMoneyRequest
import com.vk.im.engine.models.attaches.AttachMoneyTransfer
import com.vk.im.engine.models.attaches.AttachNarrative
import com.vk.im.engine.models.attaches.AttachPlaylist
import com.vk.im.engine.models.attaches.AttachPodcastEpisode
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.engine.models.attaches.AttachStory
import com.vk.im.engine.models.attaches.AttachUnsupported
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.attaches.AttachWallReply
import com.vk.im.engine.models.content.MoneyRequestChat
import com.vk.im.engine.models.content.MoneyRequestPersonal
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg

/**
 * Stateless apart from the thread-local args, so build can run on several threads at once without
 * the threads sharing the holder.
 */
object MsgAttachBuilder {

    /**
     * Mutable holder for one build call. The defaults, including a fresh MsgFromUser, only fill
     * the object until the first update. Every field is overwritten on each build, so nothing must
     * keep a reference to this object across calls.
     */
    private class AttachArgs(
            var attachList: List<Attach> = emptyList(),
            var parentMsg: Msg = MsgFromUser(),
            var nestedMsg: NestedMsg? = null,
            var count: Int = 0,
            var timestamp: Long = 0
    ) {
        /**
         * Replaces all five fields together. The add* methods then read a consistent snapshot of
         * the current call's inputs.
         */
        fun update(
                attachList: List<Attach>,
                parentMsg: Msg,
                nestedMsg: NestedMsg?,
                count: Int,
                timestamp: Long
        ) {
            this.attachList = attachList
            this.parentMsg = parentMsg
            this.nestedMsg = nestedMsg
            this.count = count
            this.timestamp = timestamp
        }
    }

    // one reusable args instance per thread
    private val args by threadLocal { AttachArgs() }

    /**
     * Appends entries for attachList to out and never clears or reorders what out already holds. i
     * is stored as count on every entry and drives the count rules in the gift, link and market
     * adders. For example, the list [AttachAudio, AttachSticker] yields the sticker entry (57)
     * before the audio entry (55).
     */
    fun build(
            out: MutableList<AdapterEntry>,
            attachList: List<Attach>,
            parentMsg: Msg,
            msg: NestedMsg?,
            i: Int
    ) {
        // An empty list returns before args is touched, so MsgScopeBuilder.build is not called and
        // out is unchanged.
        if (attachList.isEmpty()) {
            return
        }

        // The value from MsgScopeBuilder.build(parentMsg) becomes the timestamp copied onto every
        // entry made in this call.
        args.update(attachList, parentMsg, msg, i, MsgScopeBuilder.build(parentMsg))

        // This order sets the order of entries in out. An attach type that no adder matches
        // produces no entry at all.
        addGiftSimple(out, args)
        addGiftStickersProduct(out, args)
        addSticker(out, args)
        addGraffiti(out, args)
        addGiftSimpleCounted(out, args)
        addGiftStickersProductCounted(out, args)
        addSingleImage(out, args)
        addSingleVideo(out, args)
        addMediaGroup(out, args)
        addDocs(out, args)
        addMoneyTransfer(out, args)
        addPersonalMoneyRequest(out, args)
        addChatMoneyRequests(out, args)
        addPlaylist(out, args)
        addMarketCard(out, args)
        addLinkCard(out, args)
        addStory(out, args)
        addNarrative(out, args)
        addMap(out, args)
        addArticle(out, args)
        addCall(out, args)
        addPodcastEpisode(out, args)
        addMarketLink(out, args)
        addLink(out, args)
        addDoc(out, args)
        addWall(out, args)
        addWallReply(out, args)
        addAudioMsg(out, args)
        addAudio(out, args)
        addPoll(out, args)
        addArtists(out, args)
        addUnsupported(out, args)
    }

    /**
     * Gifts use entry type 59 when count is 0 and 58 when it is above 0. The pair covers every
     * non-negative count, so each AttachGiftSimple gets one entry either way.
     */
    private fun addGiftSimple(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (count == 0 && attach is AttachGiftSimple) {
                out += createEntry(args, 59, attach)
            }
        }
    }

    private fun addGiftSimpleCounted(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (count > 0 && attach is AttachGiftSimple) {
                out += createEntry(args, 58, attach)
            }
        }
    }

    /**
     * Same split as simple gifts: 61 when count is 0, 60 from the counted adder when count is
     * above 0.
     */
    private fun addGiftStickersProduct(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (count == 0 && attach is AttachGiftStickersProduct) {
                out += createEntry(args, 61, attach)
            }
        }
    }

    private fun addGiftStickersProductCounted(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (count > 0 && attach is AttachGiftStickersProduct) {
                out += createEntry(args, 60, attach)
            }
        }
    }

    /**
     * Every matching attach gets its own entry with no grouping, and the same holds for the
     * single-type adders that follow.
     */
    private fun addGraffiti(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachGraffiti) {
                out += createEntry(args, 72, attach)
            }
        }
    }

    private fun addSticker(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachSticker) {
                out += createEntry(args, 57, attach)
            }
        }
    }

    private fun addMoneyTransfer(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachMoneyTransfer) {
                out += createEntry(args, 73, attach)
            }
        }
    }

    private fun addPlaylist(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachPlaylist) {
                out += createEntry(args, 74, attach)
            }
        }
    }

    private fun addPodcastEpisode(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachPodcastEpisode) {
                out += createEntry(args, 83, attach)
            }
        }
    }

    private fun addWall(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachWall) {
                out += createEntry(args, 62, attach)
            }
        }
    }

    private fun addWallReply(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachWallReply) {
                out += createEntry(args, 63, attach)
            }
        }
    }

    private fun addAudioMsg(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachAudioMsg) {
                out += createEntry(args, 71, attach)
            }
        }
    }

    private fun addAudio(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachAudio) {
                out += createEntry(args, 55, attach)
            }
        }
    }

    private fun addPoll(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachPoll) {
                out += createEntry(args, 80, attach)
            }
        }
    }

    /**
     * Runs last, so unsupported attachments always appear after every other kind in out.
     */
    private fun addUnsupported(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachUnsupported) {
                out += createEntry(args, 48, attach)
            }
        }
    }

    private fun addMap(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachMap) {
                out += createEntry(args, 56, attach)
            }
        }
    }

    private fun addArticle(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachArticle) {
                out += createEntry(args, 77, attach)
            }
        }
    }

    /**
     * Together with addMarketLink this gives each AttachMarket exactly one entry. It becomes a
     * card (70) only when it has a preview and count is below 3, and a link (69) otherwise.
     */
    private fun addMarketCard(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            // With count 2 and a preview the item is a card. At count 3 the same item falls
            // through to addMarketLink.
            if (attach is AttachMarket && attach.hasPreview() && count < 3) {
                out += createEntry(args, 70, attach)
            }
        }
    }

    private fun addMarketLink(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            // This condition is the exact negation of the one in addMarketCard. Changing one
            // without the other would drop or duplicate market entries.
            if (attach is AttachMarket && (!attach.hasPreview() || count >= 3)) {
                out += createEntry(args, 69, attach)
            }
        }
    }

    /**
     * Mirrors the market pair for AttachLink: 68 when the link has a preview and count is below 3,
     * otherwise 67 from addLink.
     */
    private fun addLinkCard(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachLink && attach.hasPreview() && count < 3) {
                out += createEntry(args, 68, attach)
            }
        }
    }

    private fun addLink(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            // Must stay the complement of the test in addLinkCard so that each link is emitted
            // once.
            if (attach is AttachLink && (!attach.hasPreview() || count >= 3)) {
                out += createEntry(args, 67, attach)
            }
        }
    }

    private fun addStory(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachStory) {
                out += createEntry(args, 79, attach)
            }
        }
    }

    private fun addNarrative(
        out: MutableList<AdapterEntry>,
        args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachNarrative) {
                out += createEntry(args, 86, attach)
            }
        }
    }

    /**
     * Handles only docs without a preview (64). Docs with a preview are covered earlier by
     * addDocs, so each AttachDoc lands in exactly one of the two.
     */
    private fun addDoc(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachDoc && !attach.hasPreview()) {
                out += createEntry(args, 64, attach)
            }
        }
    }

    private fun addCall(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachCall) {
                out += createEntry(args, 78, attach)
            }
        }
    }

    /**
     * Only requests whose content is MoneyRequestPersonal become type 81. Any other content type
     * is left out here and is left to addChatMoneyRequests.
     */
    private fun addPersonalMoneyRequest(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachMoneyRequest && attach.content is MoneyRequestPersonal) {
                out += createEntry(args, 81, attach)
            }
        }
    }

    /**
     * Type 82 for MoneyRequestChat content. A money request whose content is neither personal nor
     * chat produces no entry.
     */
    private fun addChatMoneyRequests(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachMoneyRequest && attach.content is MoneyRequestChat) {
                out += createEntry(args, 82, attach)
            }
        }
    }

    private fun addArtists(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        for (attach in attachList) {
            if (attach is AttachArtist) {
                out += createEntry(args, 84, attach)
            }
        }
    }

    /**
     * Docs with a preview are gathered into one grouped entry or one single entry, depending on
     * how many there are.
     */
    private fun addDocs(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        val docs = attachList.count { it is AttachDoc && it.hasPreview() }
        // Two or more previewed docs give one entry of type 66. Its attaches field holds a new
        // filtered list, in original order, and its attach field is null.
        if (docs > 1) {
            // add all docs in one card
            out += createEntry(
                    args,
                    66,
                    attaches = attachList.filterIsInstance<AttachDoc>().filter { it.hasPreview() }
            )
        } else if (docs == 1) {
            // Exactly one previewed doc: the loop finds it and emits type 65 with attach set.
            for (attach in attachList) {
                if (attach is AttachDoc && attach.hasPreview()) {
                    out += createEntry(args, 65, attach)
                }
            }
        }
    }

    /**
     * Counts images and videos across the whole list, so mixed media is never shown as a single
     * image.
     */
    private fun addSingleImage(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        val images = attachList.count { it is AttachImage }
        val videos = attachList.count { it is AttachVideo }
        // For example, one image with no video gives type 52. One image plus one video fails this
        // test and is handled by addMediaGroup instead.
        if (images == 1 && videos == 0) {
            for (attach in attachList) {
                if (attach is AttachImage) {
                    out += createEntry(args, 52, attach)
                }
            }
        }
    }

    /**
     * The mirror of addSingleImage. Only the case of one video and no images yields type 53.
     */
    private fun addSingleVideo(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        val images = attachList.count { it is AttachImage }
        val videos = attachList.count { it is AttachVideo }
        if (images == 0 && videos == 1) {
            for (attach in attachList) {
                if (attach is AttachVideo) {
                    out += createEntry(args, 53, attach)
                }
            }
        }
    }

    /**
     * Covers every case with more than one image or video combined, which is exactly the case both
     * single adders reject. Each image or video therefore ends up in one entry in total.
     */
    private fun addMediaGroup(
            out: MutableList<AdapterEntry>,
            args: AttachArgs
    ) = with(args) {
        val images = attachList.count { it is AttachImage }
        val videos = attachList.count { it is AttachVideo }
        // Two images, or one image plus one video, both reach this branch. A single type-54 entry
        // then lists them in their original order.
        if (images + videos > 1) {
            // add all attaches in one card
            out += createEntry(
                    args,
                    54,
                    attaches = attachList.filter { it is AttachImage || it is AttachVideo }
            )
        }
    }

    /**
     * Callers pass either attach or attaches, so single entries have attaches null and grouped
     * entries have attach null. Values are copied from args into a fresh AdapterEntry, so later
     * updates to the thread-local holder do not change entries already built.
     */
    private fun createEntry(
            args: AttachArgs,
            type: Int,
            attach: Attach? = null,
            attaches: List<Attach>? = null
    ) = AdapterEntry().apply {
        this.type = type
        timestamp = args.timestamp
        parentMsg = args.parentMsg
        nestedMsg = args.nestedMsg
        this.attach = attach
        this.attaches = attaches
        // Every entry carries the count passed to build, whatever its type, not only the types
        // whose choice depended on it.
        count = args.count
    }
}
