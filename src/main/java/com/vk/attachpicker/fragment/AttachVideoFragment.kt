/*
 * Lists videos for the attach picker: pages are loaded by owner, and search runs by query. The
 * fragment passes itself to every row as the click listener. Each VideoHolder fills a selection
 * badge, thumbnail, title, subtitle, view count and duration badge. Tapping the thumbnail opens
 * the video, and tapping anywhere else sends the item to the listener. On the first search page,
 * the number of leading videos owned by getOwnerId() is stored as the adapter's selected position.
 */
package com.vk.attachpicker.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.res.R
import com.vk.api.video.VideoRequest
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.SelectionBadge
import com.vk.attachpicker.base.StreamParcelableSelection
import com.vk.common.links.openVideo
import com.vk.core.common.VkPaginationList
import com.vk.core.util.ItemClickListener
import com.vk.dto.common.VideoFile
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoUtils
import com.vk.lists.PaginationHelper
import com.dalsaza.lite.ui.holder.RecyclerHolder
import io.reactivex.Observable

class AttachVideoFragment : BaseAttachPickerFragment<VideoFile, AttachVideoFragment.VideoHolder>(),
        ItemClickListener<VideoFile> {

    override fun getSectionName(): String {
        return "video"
    }

    override fun getPrefKey(): String {
        return "mVideo"
    }

    override fun loadPage(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<VideoFile>> {
        // The page size falls back to 30 without a helper, and results are limited to
        // getOwnerId().
        return VideoRequest(offset, helper?.getPageSize() ?: 30).setOwnerId(getOwnerId()).toObservable()
    }

    override fun loadSearchPage(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<VideoFile>> {
        // currentSearchQuery must be non-null or this throws, and the page size falls back to 30
        // without a helper.
        val observable = VideoRequest(currentSearchQuery!!, offset, helper?.getPageSize() ?: 30, true, true).toUiObservable()
                .map { res ->
                    // On the first page, the owner's own videos come first
                    if (offset == 0) {
                        // Counts leading results whose owner id equals getOwnerId() and stores that
                        // count as the header position. For example, owner ids [a, a, b] with owner a
                        // give 2. Only the first page sets it.
                        var index = 0
                        for (i in res.items) {
                            if (i.ownerId != getOwnerId()) {
                                break
                            }
                            index++
                        }
                        adapter?.setSelectedPosition(index)
                    }
                    res
                }
        return observable
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyText(2131822491)
    }

    override fun createHolder(parent: ViewGroup?, type: Int, selection: StreamParcelableSelection<VideoFile>): VideoHolder {
        // parent is cast to ViewGroup, so a null parent fails here.
        return VideoHolder(parent as ViewGroup, selection, this)
    }

    class VideoHolder(parent: ViewGroup, selection: StreamParcelableSelection<VideoFile>,
                      private val itemClickListener: ItemClickListener<in VideoFile>) :
            RecyclerHolder<VideoFile>(2131493009, parent), View.OnClickListener {

        private val titleView: TextView
        private val subtitleView: TextView
        private val infoView: TextView
        private val durationView: TextView
        private val thumbnailView: VKImageView
        private val selection: SelectionBadge<VideoFile>

        init {
            this.selection = SelectionBadge(itemView as ViewGroup, selection)
            titleView = ViewExt.findViewById(itemView, R.id.title) as TextView
            subtitleView = ViewExt.findViewById(itemView, R.id.subtitle) as TextView
            infoView = ViewExt.findViewById(itemView, R.id.info) as TextView
            durationView = ViewExt.findViewById(itemView, 2131364788) as TextView
            thumbnailView = ViewExt.findViewById(itemView, 2131364789) as VKImageView
            // Both the row and the thumbnail route to onClick, which tells them apart by the
            // clicked view.
            itemView.setOnClickListener(this)
            thumbnailView.setOnClickListener(this)
        }

        override fun bindItem(video: VideoFile?) {
            if (video == null) {
                return
            }
            selection.bind(video)
            thumbnailView.load(video.thumb)
            titleView.text = video.title
            subtitleView.text = video.subtitle
            // A view count above zero uses the plural string, with the count as both quantity and
            // argument; zero or less shows a fixed string.
            infoView.text = if (video.views > 0) resources.getQuantityString(com.vk.catalog.video.R.plurals.video_views, video.views, video.views) else resources.getString(2131822551)
            // Upcoming live is checked before live, which is shown in upper case; otherwise a
            // positive duration is formatted, and anything else leaves the text empty.
            durationView.text = if (video.isLiveUpcoming()) getString(com.vk.libvideo.R.string.video_live_upcoming) else if (video.isLive()) getString(com.vk.libvideo.R.string.video_live).toUpperCase() else if (video.duration > 0) VideoUtils.formatDuration(video.duration) else ""
            // Empty text hides the duration badge completely.
            durationView.visibility = if (durationView.text.isEmpty()) View.GONE else View.VISIBLE
            // Only a live video that is not upcoming gets the live background.
            durationView.setBackgroundResource(if (video.isLive() && !video.isLiveUpcoming()) com.vk.libvideo.R.drawable.bg_video_live else 2131232626)
        }

        override fun onClick(view: View?) {
            // Ignores taps while ViewExt reports clicks blocked.
            if (ViewExt.isClickBlocked()) return

            if (view == thumbnailView) {
                val video = item ?: return
                // Returns early when no item is bound or no context is available.
                val context = parent.context ?: return
                openVideo(context, video, "videos_user")
            } else {
                // Any other view reports the bound item, which may be null, with the row position.
                itemClickListener.onItemClick(item, adapterPosition)
            }
        }
    }
}
