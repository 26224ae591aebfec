package com.vk.newsfeed.posting

import android.os.Bundle
import com.dalsaza.lite.attachments.GeoAttachment
import com.dalsaza.lite.attachments.PendingPhotoAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.attachments.PollAttachment
import com.google.android.gms.location.LocationRequest
import com.vk.api.photos.PhotosWallUpload
import com.vk.core.util.ToastUtils
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.Post
import com.vk.l.a.LocationUpdatesGooglePlayServicesObservableOnSubscribe
import com.vk.l.isFresherThan
import com.vk.newsfeed.c.PostingDraftStore
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.newsfeed.posting.dto.PosterBackground
import com.vk.newsfeed.posting.dto.PosterPreviewItem
import com.vk.newsfeed.posting.dto.PostingRequestParams
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewPresenter
import com.vk.newsfeed.posting.viewpresenter.header.OnAuthorSelectListener
import com.vk.sharing.target.Target
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The posting editor's logic: who posts where, when, and the publishing through
 * [PostingInteractor]; a published post is announced to the feed lists.
 */
class PostingPresenter(private val view: PostingContracts.PostingView) : AttachmentsPreviewPresenter, OnAuthorSelectListener,
        PostingContracts.BottomPanelPresenter {

    private val interactor = PostingInteractor.getInstance()
    private val disposables = CompositeDisposable()
    private var ownerId = 0
    private var posterId = -1
    /** The community posted as; null: the user's own wall. */
    var target: Target? = null
        private set
    /** When a scheduled post goes out; null: now. */
    var postponeDate: Date? = null
    /** Asks the screen for a publishing time (the date and time pickers). */
    var onSchedule: (() -> Unit)? = null
    /** The bottom panel: attach buttons and the poster strip. */
    var bottomPanel: PostingContracts.BottomPanelView? = null
    /** Shows the chosen poster background (null: no poster). */
    var onPosterChanged: ((PosterBackground?) -> Unit)? = null
    /** Hands the poster backgrounds to the screen. */
    var onPosterBackgrounds: ((List<PosterBackground>) -> Unit)? = null
    /** Opens the gallery panel (0: photos, 1: videos). */
    var onGallery: ((Int) -> Unit)? = null
    /** Opens what the "more" menu's item names for its result: 2 the picker's videos, 4 its documents, 5 the poll editor. */
    var onPick: ((Int) -> Unit)? = null
    private var backgrounds: List<PosterBackground>? = null
    private var postersFailed = false
    private var published = false
    /** The saved post being edited; null: a new post. */
    var entry: Post? = null
        private set

    fun init(args: Bundle?) {
        ownerId = args?.getInt(PostingFragmentBuilder.KEY_OWNER_ID) ?: 0
        posterId = args?.getInt(PostingFragmentBuilder.KEY_POSTER_ID, -1) ?: -1
        entry = args?.getParcelable(PostingFragmentBuilder.KEY_ENTRY)
        view.setPreviewInterfaces(this)
    }

    /** The communities the user may post in, after the user's own wall. */
    fun loadAuthors(show: (List<Target>) -> Unit) {
        disposables.add(interactor.getPostingSettings().subscribe({ settings ->
            show(settings.groups.map { Target(it.id, it.name, it.photo, true) })
            setBackgrounds(settings.posterSettings?.backgrounds ?: emptyList())
        }, { setBackgrounds(null) }))
    }

    private fun setBackgrounds(list: List<PosterBackground>?) {
        backgrounds = list
        postersFailed = list == null
        bottomPanel?.setProgressVisible(false)
        bottomPanel?.setPreviewItems(list.orEmpty().map { PosterPreviewItem(it) })
        onPosterBackgrounds?.invoke(list.orEmpty())
        list?.firstOrNull { it.id == posterId }?.let { onPosterChanged?.invoke(it) }
    }

    override fun onViewsBound() {
        bottomPanel?.setPanelVisible(true)
        bottomPanel?.showControls()
    }

    /** The poster button: the strip of backgrounds, the first one chosen (or why there is none). */
    override fun onOptionClick() {
        val panel = bottomPanel ?: return
        val list = backgrounds
        when {
            list == null && !postersFailed -> panel.setProgressVisible(true)
            list.isNullOrEmpty() -> {
                panel.showEmptyState()
                if (postersFailed) panel.showErrorText() else panel.showEmptyText()
            }
            else -> {
                panel.showPreviewList()
                panel.scrollToItem(maxOf(0, list.indexOfFirst { it.id == posterId }), false)
            }
        }
    }

    override fun onPreviewItemClick(item: PosterPreviewItem) {
        posterId = item.id
        onPosterChanged?.invoke(backgrounds?.firstOrNull { it.id == item.id })
    }

    /** Paged to another background on the poster itself. */
    fun onPosterPaged(background: PosterBackground) {
        posterId = background.id
        bottomPanel?.updatePreviewItem(PosterPreviewItem(background))
        bottomPanel?.scrollToPreviewItem(PosterPreviewItem(background))
    }

    override fun onPreviewCloseClick() {
        posterId = -1
        onPosterChanged?.invoke(null)
        bottomPanel?.showControls()
    }

    override fun onHeaderClick() {
        bottomPanel?.setPanelOpen(true)
    }

    override fun onBackClick() {
        bottomPanel?.hidePanel()
    }

    /** 0 photo, 1 video: the gallery; the menu's 2 video, 4 document and 5 poll open their pickers, 3 attaches the current place. */
    override fun onAttachClick(type: Int) {
        when (type) {
            0 -> onGallery?.invoke(0)
            1 -> onGallery?.invoke(1)
            2, 4 -> onPick?.invoke(type)
            3 -> {
                bottomPanel?.selectPlaceMenuItem()
                attachPlace()
            }
            5 -> {
                bottomPanel?.selectPollMenuItem()
                onPick?.invoke(type)
            }
        }
    }

    /** The first fresh fix of the device's location becomes the post's place (in place of an earlier one). */
    private fun attachPlace() {
        val context = view.activity ?: return
        disposables.add(Observable.create(LocationUpdatesGooglePlayServicesObservableOnSubscribe.create(context, LocationRequest.create().setInterval(1000)))
            .filter { it.isFresherThan(PLACE_MAX_AGE_MS) }
            .take(1)
            .subscribe({ fix -> view.setAttachments(view.attachments.filter { it !is GeoAttachment } + GeoAttachment(fix.latitude, fix.longitude, null)) },
                { e -> ToastUtils.showToast(e.message ?: e.toString()) }))
    }

    override fun hasPoll() = view.attachments.any { it is PollAttachment }

    override fun canAddAttachment() = view.isAttachmentsEnabled && view.attachments.size < PostingDefaults.INSTANCE.maxAttachments

    fun onPublishClick(text: String) {
        if (view.isPosting || (text.isBlank() && view.attachments.isEmpty() && posterId == -1)) return
        val group = target?.takeIf { !it.isUser() }?.id ?: 0
        val geo = view.attachments.filterIsInstance<GeoAttachment>().firstOrNull()?.let { PostingRequestParams.Geo(0, it.lat, it.lon) }
        val picked = view.attachments
        view.setLoading(true)
        // Picked photos are uploaded first (on a worker); the post goes out with the photos saved.
        disposables.add(Observable.fromCallable { picked.map { if (it is PendingPhotoAttachment) PhotoAttachment(PhotosWallUpload.upload(it.fileUri, group)) else it } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { attachments ->
                val params = PostingRequestParams(text, attachments, target = target,
                    ownerId = if (target == null) ownerId else null, publishDate = postponeDate, posterBackgroundId = posterId,
                    fromGroup = target != null, newsEntry = entry, geo = geo)
                interactor.postWithUpload(interactor.createPostRequest(params), params, posterId, 0)
            }.subscribe({ entry ->
            view.setLoading(false)
            published = true
            if (this.entry == null) PostingDraftStore.save("", false)
            NewsfeedController.eventBus.post(if (this.entry == null) NewsfeedController.EVENT_ENTRY_ADDED else NewsfeedController.EVENT_ENTRY_UPDATED, entry)
            view.activity?.finish()
        }, { e ->
            view.setLoading(false)
            ToastUtils.showToast(e.message ?: e.toString())
        }))
    }

    /** A tap on an attachment's preview takes it off the post. */
    override fun onAttachmentClick(attachment: Attachment) {
        view.setAttachments(view.attachments.filter { it !== attachment })
    }

    /** "Publish now". */
    fun onFirstPostponeOptionSelected() {
        postponeDate = null
    }

    /** "Schedule": the time comes from the pickers. */
    fun onSecondPostponeOptionSelected() {
        onSchedule?.invoke()
    }

    override fun onAuthorSelected(target: Target) {
        this.target = target
    }

    override fun onSelectionCleared() {
        target = null
    }

    /** The editor is left: an unpublished text stays as the draft. */
    fun onLeave(text: String) {
        if (!published && entry == null) PostingDraftStore.save(text, true)
    }

    fun onDestroy() = disposables.dispose()

    companion object {
        /** How old a location fix may be to count as the current place. */
        const val PLACE_MAX_AGE_MS = 60_000L
    }
}
