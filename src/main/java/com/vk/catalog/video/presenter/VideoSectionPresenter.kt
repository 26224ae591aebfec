/*
 * Loads further pages of a section with VideoGetCatalogSection, turns list-style links blocks into
 * one row per link, and routes clicks by the event's class and the clicked value. A follow goes to
 * the server, and the row is updated when the answer comes back. A header button opens the videos
 * block when this section already holds it, or else its section. Cells open videos, profiles or
 * linked sections, and every click needs a view with an activity, or it is ignored.
 */
package com.vk.catalog.video.presenter

import android.app.Activity
import com.vk.catalog.core.b.CatalogEvents
import com.vk.catalog.core.b.CatalogClickEvent
import com.vk.catalog.core.events.CatalogButtonEvent
import com.vk.catalog.core.events.CatalogItemEvent
import com.vk.catalog.core.events.CatalogViewEvent
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.model.BlockHeader
import com.vk.catalog.core.model.BlockLinks
import com.vk.catalog.core.presenter.SectionPresenter
import com.vk.catalog.core.ui.CatalogSectionFragment
import com.vk.catalog.video.api.VideoCatalogFollow
import com.vk.catalog.video.api.VideoGetCatalogSection
import com.vk.catalog.video.b.VideoBlockFragment
import com.vk.catalog.video.b.VideoSectionFragment
import com.vk.catalog.video.model.BlockActionFollow
import com.vk.catalog.video.model.BlockVideo
import com.vk.catalog.video.model.BlockVideos
import com.vk.catalog.video.model.SectionVideo
import com.vk.core.util.RxUtil
import com.vk.lists.PaginationHelper
import com.vk.profile.ui.BaseProfileFragment
import io.reactivex.Observable

/**
 * The presenter of a video catalog section: pages the section by next_from and acts on the
 * clicks of its rows (open a video, profile, block or section; follow; add a video to albums).
 */
class VideoSectionPresenter(section: SectionVideo) : SectionPresenter<SectionVideo, Block>(section) {

    /**
     * offset is not sent; the helper's nextFrom cursor picks the page.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<SectionVideo> =
            VideoGetCatalogSection(getSection().id, helper.nextFrom).toUiObservable()

    /**
     * force has no effect: a reload always asks for the first page.
     */
    override fun reload(helper: PaginationHelper, force: Boolean): Observable<SectionVideo> =
            VideoGetCatalogSection(getSection().id).toUiObservable()

    /** A links block in list layout shows one row per link. */
    override fun prepareBlocks(blocks: List<Block>): List<Block> =
            blocks.flatMap { if (it is BlockLinks && !it.layout.isSlider()) it.childBlocks else listOf(it) }

    override fun handleEvents(events: CatalogClickEvent<*>) {
        val activity = getView()?.getActivity() ?: return
        val value = events.value
        when {
            // The first matching branch wins, so a follow row's event that is a CatalogEvents
            // starts a follow and never reaches the profile branch below.
            events is CatalogEvents<*> && value is BlockActionFollow -> follow(value)
            // A view event on a video cell, sent by its button, opens the albums dialog.
            events is CatalogViewEvent<*> && value is BlockVideo -> VideoCatalogActions.showAlbums(activity, value.video)
            events is CatalogButtonEvent<*> && value is BlockHeader.Button -> openButton(activity, value)
            // Item events with values of any other type do nothing; a links block opens the
            // section that getLinkString(0, 1) gives.
            events is CatalogItemEvent<*> -> when (value) {
                is BlockVideo -> VideoCatalogActions.openVideo(activity, value.video)
                is BlockActionFollow -> BaseProfileFragment.ProfileOpener(value.ownerId).open(activity)
                is BlockLinks -> openSection(activity, value.getLinkString(0, 1))
            }
        }
    }

    /** Follows or stops following; the row shows the server's state once it has answered. */
    private fun follow(block: BlockActionFollow) {
        // The request asks for the opposite of the current state: subscribed rows unfollow, the
        // others follow.
        val follow = !block.isSubscribed
        addDisposable(VideoCatalogFollow(block, follow).toUiObservable().subscribe({ done ->
            if (done) {
                // State changes only when the server confirms. Example: following a community with
                // 10 members sets isSubscribed true and membersCount to 11.
                block.isSubscribed = follow
                val delta = if (follow) 1 else -1
                block.profile?.let { it.followersCount += delta }
                block.group?.let { it.membersCount += delta }
            }
            // Refreshed even when the server refuses, so the row is redrawn from its unchanged
            // state; a failed request is only logged.
            getView()?.updateItem(block.id)
        }, RxUtil.logError()))
    }

    private fun openSection(activity: Activity, sectionId: String) {
        // Opens VideoSectionFragment for the id through the core section builder.
        CatalogSectionFragment.Builder(VideoSectionFragment::class.java).sectionId(sectionId).open(activity)
    }

    /** A header's button opens its block (all of its videos), else its section. */
    private fun openButton(activity: Activity, button: BlockHeader.Button) {
        // Only blocks already loaded in this section are searched, and only a videos block counts;
        // a matching block of another type falls through to the section.
        val block = getSection().blocks.firstOrNull { it.id == button.blockId } as? BlockVideos
        when {
            block != null -> VideoBlockFragment.Builder(block).open(activity)
            // With neither a loaded block nor a section id the button does nothing.
            button.sectionId != null -> openSection(activity, button.sectionId)
        }
    }
}
