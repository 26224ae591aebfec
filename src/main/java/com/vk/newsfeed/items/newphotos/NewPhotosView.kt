package com.vk.newsfeed.items.newphotos

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.photos.PhotosGetAll
import com.vk.common.cache.SerializerCache
import com.vk.imageloader.view.VKImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The feed's "new photos" block: how many photos the user has on the server since the block was
 * last closed, with previews of the newest. The state (photos seen, whether to show) is kept in
 * the [SerializerCache]; closing the block counts the photos as seen.
 */
class NewPhotosView(context: Context) : LinearLayout(context) {
    private val title = TextView(context)
    private val previews = LinearLayout(context).apply { setPadding(16, 0, 16, 0) }
    private var total = 0

    /** What the block shows last; null before it loads. */
    var response: NewPhotosResponse? = null
        private set

    init {
        orientation = HORIZONTAL
        setPadding(32, 8, 32, 8)
        addView(title)
        addView(previews)
        addView(Button(context).apply {
            setText(R.string.hide)
            setOnClickListener { close() }
        })
        visibility = GONE
    }

    /** Loads the state and the user's photos on a worker and shows the block when there are new ones. */
    fun load(): Disposable = SerializerCache.get<NewPhotosState>(KEY_STATE).first(NewPhotosState()).toObservable()
        .flatMap { state -> PhotosGetAll(VKAccountManager.getCurrent().uid, PREVIEWS).toObservable().map { state to it } }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ (state, photos) ->
            total = photos.count
            show(NewPhotosResponse(state.showNewPhotos == 1 && photos.count > state.checkedPhotos, photos.count - state.checkedPhotos,
                photos.photos.mapNotNull { it.getImageByWidth(PREVIEW_WIDTH)?.url }.toTypedArray()))
        }, { visibility = GONE })

    private fun show(response: NewPhotosResponse) {
        this.response = response
        visibility = if (response.hasNewPhotos) VISIBLE else GONE
        title.text = resources.getQuantityString(R.plurals.newsfeed_new_photos, response.count, response.count)
        previews.removeAllViews()
        for (uri in response.previewPhotoUris) previews.addView(VKImageView(context).apply { load(uri) }, LayoutParams(PREVIEW_SIZE, PREVIEW_SIZE))
    }

    /** The photos shown so far count as seen: the block comes back once there are more. */
    private fun close() {
        SerializerCache.put(KEY_STATE, NewPhotosState(total, 1))
        visibility = GONE
    }

    companion object {
        const val KEY_STATE = "newPhotosState"
        private const val PREVIEWS = 3
        private const val PREVIEW_WIDTH = 130
        /** The previews' side on the block. */
        private const val PREVIEW_SIZE = 48
    }
}
