/*
 * Shows and edits which albums a video belongs to. It builds a linear paginated list whose pages
 * come from VideoGetAlbumsByVideo by offset and go to VideoAlbumsLoadConsumer. Choices are kept in
 * selectedAlbums, which is internal so other classes of the module can update it. saveChanges
 * compares those choices with each album's initial state and sends only the differences through
 * VideoSetAlbums. On success it broadcasts a reload, notifies Videos and shows a toast.
 */
package com.vk.video

import android.content.Context
import android.content.Intent
import android.util.SparseBooleanArray
import android.view.View
import com.vk.core.util.ToastUtils
import com.vk.dto.common.VideoFile
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.navigation.NavigatorKeys
import com.dalsaza.lite.R
import com.dalsaza.lite.api.video.VideoGetAlbumsByVideo
import com.dalsaza.lite.api.video.VideoSetAlbums
import com.dalsaza.lite.fragments.videos.Videos
import io.reactivex.Observable

class VideoAlbumsController(context: Context, private val ownerId: Int, private val video: VideoFile) : PaginationHelper.PaginationDataSource<VideoGetAlbumsByVideo.VideoAlbumsResponse> {

    companion object VideoAlbumsCompanion {

    }

    private val recyclerView = RecyclerPaginatedView(context)
    internal val adapter = VideoAlbumsAdapter(this)
    private val clickListener = VideoAlbumsClickListener(this)
    private val paginationHelper: PaginationHelper
    private val uploadedItem = VideoAlbumItem(this, -1, context.getString(R.string.video_album_uploaded), false, false, true)
    private val addedItem = VideoAlbumItem(this, -2, context.getString(R.string.video_album_added), false, true, false)
    /**
     * Maps album id to chosen state; get returns false for ids never set, so those count as
     * unselected.
     */
    internal val selectedAlbums = SparseBooleanArray()

    init {
        recyclerView.setSwipeRefreshEnabled(false)
        recyclerView.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        recyclerView.setAdapter(adapter)
        // Offset-based paging with this controller as the data source the helper asks for pages.
        paginationHelper = PaginationHelper.createWithOffset(this).attachTo(recyclerView)
    }

    fun getView(): View {
        return recyclerView
    }

    private fun showChangeToast(context: Context, unselected: ArrayList<Int>, selected: ArrayList<Int>) {
        // Removals take precedence: with unselected [5] and selected [7, 8], only the
        // removed-from-one toast appears. The album name is null if the id is not in the adapter
        // list.
        if (unselected.size == 1) {
            val name = adapter.list.firstOrNull { it.id == unselected[0] }?.title
            ToastUtils.showToast(context.getString(R.string.video_albums_removed_from_one, video.title, name))
        } else if(unselected.size > 1) {
            ToastUtils.showToast(context.getString(R.string.video_albums_removed_from_many, video.title))
        } else if(selected.size == 1) {
            val name = adapter.list.firstOrNull { it.id == selected[0] }?.title
            ToastUtils.showToast(context.getString(R.string.video_albums_added_to_one, video.title, name))
        } else if(selected.size > 1) {
            ToastUtils.showToast(context.getString(R.string.video_albums_added_to_many, video.title))
        }
    }

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VideoGetAlbumsByVideo.VideoAlbumsResponse> {
        // The page size comes from the helper and the offset from the pagination position.
        return VideoGetAlbumsByVideo(ownerId, video.ownerId, video.videoId, helper.pageSize, offset).toUiObservable()
    }

    fun setMinHeight(minHeight: Int) {
        recyclerView.setMinimumHeight(minHeight)
    }

    override fun reload(helper: PaginationHelper, reload: Boolean): Observable<VideoGetAlbumsByVideo.VideoAlbumsResponse> {
        // Reloading always restarts from offset 0, whatever the reload flag is.
        return loadNext(0, helper)
    }

    fun saveChanges(context: Context) {
        val unselected = ArrayList<Int>()
        val selected = ArrayList<Int>()
        // Only albums whose state differs from the initial one are sent.
        adapter.list.filter { it.isInitiallySelected != selectedAlbums.get(it.id) }.forEach({
            // Example: an album that was initially selected and is now unchecked goes to
            // unselected.
            if(selectedAlbums.get(it.id)) selected.add(it.id) else unselected.add(it.id)
        })
        // Nothing changed, so there is no request, broadcast or toast.
        if(unselected.isEmpty() && selected.isEmpty()) {
            return
        }
        VideoSetAlbums(ownerId, video, unselected, selected).toUiObservable().subscribe(object : VideoDisposableObserver<Boolean>(context) {
            override fun onNext(t: Boolean) {
                val intent = Intent("com.vkontakte.android.RELOAD_VIDEO_ALBUMS")
                intent.putExtra(NavigatorKeys.OWNER_ID, ownerId)
                // Only receivers that hold this permission get the reload broadcast.
                context.sendBroadcast(intent, "com.dalsaza.lite.permission.ACCESS_DATA")
                Videos.notifyAlbumsChanged(context, video, ownerId, unselected, selected)
                showChangeToast(context, unselected, selected)
            }
        })
    }

    override fun onNewData(observable: Observable<VideoGetAlbumsByVideo.VideoAlbumsResponse>, reload: Boolean, helper: PaginationHelper) {
        // The reload flag goes to the load consumer; errors go to VideoAlbumsErrorConsumer.
        observable.subscribe(VideoAlbumsLoadConsumer(this, reload, helper), VideoAlbumsErrorConsumer)
    }
}
