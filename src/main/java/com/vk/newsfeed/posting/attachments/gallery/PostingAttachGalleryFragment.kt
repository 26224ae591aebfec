/*
 * Builds the gallery panel in code and leaves its logic to PostingAttachGalleryPresenter, which it
 * drives through lifecycle calls and which drives it back through the GalleryView methods.
 * onCreateView builds the adapter over the presenter's selection and lays out a title, an album
 * row, a message, a 3-column grid and a hidden attach button, with a centred progress bar on top.
 * It then restores the presenter's state from the arguments; onViewCreated asks for permissions.
 * Albums arrive in setAlbums, which makes one tab per album and opens the first; entries arrive in
 * setItems. handleIntent turns the picked files into pending photos of the parent PostingFragment
 * and closes the gallery.
 */
package com.vk.newsfeed.posting.attachments.gallery

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.attachpicker.SelectionContext
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.extensions.ViewExt
import com.vk.mediastore.system.AlbumEntry
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.newsfeed.posting.PostingFragment
import com.vk.newsfeed.posting.helpers.PendingPhotoCreator

/**
 * The editor's attach-from-gallery panel: the device's albums, a grid of the chosen one's photos and
 * videos to pick from, and a button that attaches the picked ones to the post.
 */
class PostingAttachGalleryFragment : FragmentImpl(), PostingAttachGalleryContract.GalleryView, AttachGalleryAdapter.ClickListener {

    /**
     * Created with the fragment, so the presenter exists before onCreateView asks it for the
     * selection.
     */
    val presenter = PostingAttachGalleryPresenter(this)
    /**
     * Bound to the main looper, so actions given to runDelayed run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var root: FrameLayout
    private lateinit var title: TextView
    private lateinit var message: TextView
    private lateinit var albumsRow: LinearLayout
    private lateinit var list: RecyclerView
    private lateinit var adapter: AttachGalleryAdapter
    private lateinit var progress: ProgressBar
    private lateinit var attach: Button
    /**
     * The albums last given to setAlbums; setMessageRes looks names up here by index.
     */
    private var albums: List<AlbumEntry> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = inflater.context
        // Built before the grid below, which takes this adapter.
        adapter = AttachGalleryAdapter(presenter.getSelection(), this, 3, null)
        title = TextView(ctx).apply { setText(R.string.posting_gallery) }
        message = TextView(ctx)
        albumsRow = LinearLayout(ctx)
        list = RecyclerView(ctx).apply {
            layoutManager = GridLayoutManager(ctx, 3)
            // The qualified name sets the fragment's adapter; a bare adapter here would be the
            // RecyclerView's own property.
            adapter = this@PostingAttachGalleryFragment.adapter
        }
        attach = Button(ctx).apply {
            setText(R.string.posting_gallery_attach)
            setOnClickListener { presenter.deliverSelection() }
        }
        progress = ProgressBar(ctx)
        // Both start hidden; the presenter shows them through showProgress and setBottomVisible or
        // setCameraVisible.
        ViewExt.setVisible(progress, false)
        ViewExt.setVisible(attach, false)
        root = FrameLayout(ctx)
        root.addView(LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(HorizontalScrollView(ctx).apply { addView(albumsRow) })
            addView(message)
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Screen.dp(320)))
            addView(attach)
        })
        // Added after the column, so the 32 dp progress bar is drawn over it, centred.
        root.addView(progress, FrameLayout.LayoutParams(Screen.dp(32), Screen.dp(32), android.view.Gravity.CENTER))
        // Runs once every view exists, so any view call the presenter makes while restoring finds
        // the views set.
        presenter.restoreState(arguments)
        return root
    }

    /**
     * The permission result comes back through onRequestPermissionsResult to the presenter.
     */
    override fun onViewCreated(view: View, state: Bundle?) = presenter.requestPermissions()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = presenter.onActivityResult(requestCode, resultCode, data)

    override fun onDetach() {
        presenter.onDetach()
        super.onDetach()
    }

    override fun getContainer() = root

    /** The picked files become pending photos of the post, and the panel closes. */
    override fun handleIntent(intent: Intent) {
        // Without a PostingFragment parent the intent is ignored.
        val editor = parentFragment as? PostingFragment ?: return
        // Prefers the list under SelectionContext.RESULT_FILES. Without it, the one path under
        // "photoDevice" is used, and with neither the list is empty. So an intent with only a
        // "photoDevice" path adds one pending photo.
        val files = intent.getStringArrayListExtra(SelectionContext.RESULT_FILES) ?: listOfNotNull(intent.getStringExtra("photoDevice"))
        files.forEach { editor.addAttachment(PendingPhotoCreator(it)) }
        editor.closeGallery()
    }

    override fun hidePanel() {}

    override fun runDelayed(action: () -> Unit, delayMs: Long) {
        // The lambda wraps action so the handler gets a Runnable.
        handler.postDelayed({ action() }, delayMs)
    }

    override fun setAlbums(list: List<AlbumEntry>) {
        albums = list
        albumsRow.removeAllViews()
        // Each tab reports its album and its index, the same index setMessageRes uses.
        list.forEachIndexed { i, album ->
            albumsRow.addView(TextView(context).apply {
                text = album.name
                setPadding(Screen.dp(8), Screen.dp(8), Screen.dp(8), Screen.dp(8))
                setOnClickListener { presenter.onAlbumSelected(album, i) }
            })
        }
        // Opens the first album at once; an empty list opens none.
        list.firstOrNull()?.let { presenter.onAlbumSelected(it, 0) }
    }

    override fun setBottomVisible(visible: Boolean) = ViewExt.setVisible(attach, visible)

    /**
     * Both this and setBottomVisible drive the attach button, so whichever is called last decides
     * its visibility.
     */
    override fun setCameraVisible(visible: Boolean) = ViewExt.setVisible(attach, visible)

    override fun setEmptyVisible(visible: Boolean) = ViewExt.setVisible(message, visible)

    override fun setEnabled(enabled: Boolean) {
        list.isEnabled = enabled
    }

    /** [withHeader]: the first album also offers the photo and video buttons. */
    override fun setItems(items: List<MediaStoreEntry>, withHeader: Boolean) {
        adapter.setHeaderVisible(withHeader)
        adapter.setItems(items)
        // New entries end any progress shown while loading.
        hideProgress()
    }

    override fun setListVisible(visible: Boolean) = ViewExt.setVisible(list, visible)

    override fun setMenuVisible(visible: Boolean) {}

    /** The album shown, by its index. */
    override fun setMessageRes(index: Int) {
        // An index outside the list leaves the message blank but still shown.
        message.text = albums.getOrNull(index)?.name
        ViewExt.setVisible(message, true)
    }

    override fun setSelectedCount(count: Int) = setTitleRes(count)

    override fun setTitle(text: String) {
        title.text = text
    }

    /** The title for this many picked entries. */
    override fun setTitleRes(count: Int) {
        // Count 0 gives the plain title. Otherwise the plural string is used: for example, count 3
        // picks the form for 3 and fills in 3.
        title.text = if (count == 0) getString(R.string.posting_gallery) else resources.getQuantityString(R.plurals.posting_gallery_picked, count, count)
    }

    override fun setToolbarVisible(visible: Boolean) = ViewExt.setVisible(title, visible)

    override fun showProgress() = ViewExt.setVisible(progress, true)

    override fun hideProgress() = ViewExt.setVisible(progress, false)

    override fun showEmpty() {
        // Ends loading here too, as setItems does.
        hideProgress()
        message.setText(R.string.posting_gallery_empty)
        ViewExt.setVisible(message, true)
    }

    override fun onPhotoClicked() = presenter.onTakePhoto()

    override fun onVideoClicked() = presenter.onTakeVideo()
}
