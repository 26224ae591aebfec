/*
 * Drives the posting gallery screen. It loads device albums through the media store controller,
 * passes album choices, selection changes and camera or picker results to the view, and caps how
 * many entries may be selected. restoreState must run before the rest. It reads the saved counts,
 * builds the storage permission helper whose grant callback reloads the media store, and attaches
 * the selection listeners. Permission and activity-result calls are first forwarded to that
 * helper; while it is null the forwarding is skipped. Camera photos are delivered at once as a
 * selection intent, and other results are rewritten into intents for the view's handleIntent.
 */
package com.vk.newsfeed.posting.attachments.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.vk.attachpicker.AlbumNameHelper
import com.vk.attachpicker.Picker
import com.vk.attachpicker.SelectionContext
import com.vk.audio.R
import com.vk.core.camera.CameraUtils
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.AppContextHolder
import com.vk.mediastore.MediaStorage
import com.vk.mediastore.system.AlbumEntry
import com.vk.mediastore.system.MediaStoreController
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.permission.PermissionHelper
import com.vk.permission.RequiredPermissionHelper
import com.dalsaza.lite.attachments.PhotoAttachment
import pub.devrel.easypermissions.EasyPermissions

class PostingAttachGalleryPresenter(private val view: PostingAttachGalleryContract.GalleryView) : PostingAttachGalleryContract.Presenter {

    /**
     * Holds the presenter so loader results can reach its view. The progress indicator is hidden
     * before albums are set.
     */
    private class MediaStoreCallback(private val presenter: PostingAttachGalleryPresenter) : MediaStoreController.Callback {

        override fun onEmpty() {
            presenter.view.showEmpty()
        }

        override fun onLoaded(albums: ArrayList<AlbumEntry>?) {
            presenter.view.hideProgress()
            // A null album list returns early, after the progress indicator has already been
            // hidden.
            presenter.view.setAlbums(albums ?: return)
        }

    }

    /**
     * Passed to the scan call only because one is required; scan completion triggers nothing.
     */
    private object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }

    /**
     * Storage permissions, used both for the permission helper and for the already-granted check
     * in requestPermissions.
     */
    private val permissions = PermissionHelper.getStoragePermissions()

    private companion object {
        private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * true hides the toolbar. false shows it and hides the empty state and the menu.
     */
    private fun setLoadingState(show: Boolean) {
        if (show) {
            view.setToolbarVisible(false)
        } else {
            view.setToolbarVisible(true)
            view.setEmptyVisible(false)
            view.setMenuVisible(false)
        }
    }

    private fun dispatchTakeMedia(isPhoto: Boolean) {
        // Once the callback runs, the bottom area is shown for a photo and hidden for a video, and the
        // camera app is started to write into the request's output file (onActivityResult reads it).
        PermissionHelper.requestPermissions(view.getActivity(), cameraPermissions, R.string.permission_camera_access_on_upload_photo, R.string.permission_camera_access, {
            view.setBottomVisible(isPhoto)
            val code = if (isPhoto) CameraUtils.REQUEST_PHOTO else CameraUtils.REQUEST_VIDEO
            // The output file is keyed by the request code, so onActivityResult can find the same
            // file from the code alone. The authority is the package name plus ".files".
            val output = FileProvider.getUriForFile(Picker.getContext(), Picker.getContext().packageName + ".files", CameraUtils.getOutputFile(code))
            (view as FragmentImpl).startActivityForResult(Intent(if (isPhoto) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), code)
        })
    }

    private fun hasCameraPermission(): Boolean {
        // Checks only the first entry of the storage permission list. It returns false when the
        // view has no activity.
        return view.getActivity()?.let { EasyPermissions.hasPermissions(it, permissions[0]) }
                ?: false
    }

    private var permissionHelper: RequiredPermissionHelper? = null
    private var currentAlbumIndex = 0
    private var attachmentCount = 0
    /**
     * Both counts are overwritten from the saved state in restoreState. Together they bound the
     * selection in onEntrySelected.
     */
    private var maxAttachments = 10

    private val selection = SelectionContext()

    override fun deliverSelection() {
        if (selection.getSelectedCount() == 0) return
        // The result is read before clearSelection empties the selection. An empty selection
        // delivers nothing.
        val result = selection.getResultIntent()
        clearSelection()
        view.handleIntent(result)
    }

    override fun clearSelection() {
        selection.clear()
        view.hidePanel()
    }

    override fun onTakePhoto() {
        dispatchTakeMedia(true)
    }

    override fun onTakeVideo() {
        dispatchTakeMedia(false)
    }

    override fun onAlbumSelected(albumEntry: AlbumEntry, index: Int) {
        // For the entry with id -102, the current album's message is applied again and a progress
        // indicator is shown after 200 ms. Other entries show their images, with the header only
        // at index 0, and become the current album.
        if (albumEntry.getId() != -102) {
            view.setItems(albumEntry.bucketImages, index == 0)
            view.setMessageRes(index)
            currentAlbumIndex = index
        } else {
            view.setMessageRes(currentAlbumIndex)
            view.runDelayed({
                view.showProgress()
            }, 200)
        }
    }

    override fun getSelection(): SelectionContext {
        return selection
    }

    override fun onTabSelected(selected: Int) {
        view.setSelectedCount(selected)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper sees every result first, even cancelled ones.
        this.permissionHelper?.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (CameraUtils.isCameraRequestCode(requestCode)) {
            val isPhoto = CameraUtils.isPhotoRequestCode(requestCode)
            val fileName = CameraUtils.getOutputFile(requestCode)
            CameraUtils.scanFile(Picker.getContext(), fileName, ScanCompletedListener)
            // A photo is delivered from its file and the method returns. A video falls through and
            // is handled only if data arrives.
            if (isPhoto) {
                val intent = SelectionContext.intentFromUri(Uri.fromFile(fileName))
                view.handleIntent(intent)
                return
            }
        }
        if (data == null) return
        var intent: Intent? = data
        when (requestCode) {
            // Request 10 becomes a "photoDevice" extra when a "file" extra is present; without it,
            // intent is null and nothing is delivered. Request 11 becomes a "photoVk" extra. Any
            // other code passes data on unchanged.
            10 -> {
                intent = if (data.hasExtra("file")) {
                    val fileName = data.getStringExtra("file")
                    Intent().putExtra("photoDevice", fileName)
                } else {
                    null
                }
            }
            11 -> {
                val attachment = data.getParcelableExtra<PhotoAttachment>("attachment")
                intent = Intent().putExtra("photoVk", attachment as Parcelable?)
            }
        }
        if (intent != null) {
            view.handleIntent(intent)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        this.permissionHelper?.onPermissionsGranted(requestCode, perms)
        setLoadingState(true)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle keeps the defaults, no immediate camera launch and a maximum of 10. Saved
        // values use the keys "takePhoto", "currAtt" and "maxAtt".
        val takePhoto = savedInstanceState?.getBoolean("takePhoto", false) ?: false
        if (savedInstanceState != null) {
            attachmentCount = savedInstanceState.getInt("currAtt", attachmentCount)
            maxAttachments = savedInstanceState.getInt("maxAtt", maxAttachments)
        }
        // Created with request code 16, the same code requestPermissions uses when permission is
        // already granted. When the helper reports a grant, reloadMediaStore runs.
        this.permissionHelper = RequiredPermissionHelper.create(
                view.getActivity(), view as FragmentImpl, view.getContainer(), R.string.permissions_storage, R.string.permissions_storage, 16, permissions, permissions, { reloadMediaStore() } , true)
        selection.setMaxCount(maxAttachments)
        selection.setCountListener(object : SelectionContext.CountListener {
            override fun onCountChanged(count: Int) {
                view.hidePanel()
                view.setCameraVisible(count > 0)
                view.setTitleRes(count)
            }
        })
        selection.setSelectionListener(object : SelectionContext.SelectionListener {
            override fun onEntryDeselected(entry: MediaStoreEntry) {

            }

            override fun onEntrySelected(position: Int, entry: MediaStoreEntry) {
                // Example: with 8 existing attachments and a maximum of 10, a selected count of 3
                // gives 11 > 10. The new entry is then deselected and the title shows the limit.
                if (attachmentCount + selection.getSelectedCount() > maxAttachments) {
                    selection.deselect(entry)
                    view.setTitle(AppContextHolder.context.getString(R.string.too_many_attachments, maxAttachments))
                    return
                }
            }
        })
        // Runs last, after the helper and the listeners are in place.
        if (takePhoto) dispatchTakeMedia(true)
    }

    override fun reloadMediaStore() {
        // Passes 111 both to the loader and to AlbumNameHelper for the name, with 0 as the next
        // argument. Results come back through MediaStoreCallback.
        MediaStorage.getMediaStoreController().loadAlbums(111, AlbumNameHelper.getAlbumName(111), 0, MediaStoreCallback(this))
    }

    override fun requestPermissions() {
        // When the check passes, the helper is skipped and the grant path runs directly with code
        // 16. Otherwise the helper asks for the permissions and the loading state is turned off.
        if (hasCameraPermission()) {
            onPermissionsGranted(16, (permissions.toList()))
        } else {
            this.permissionHelper?.requestPermissions()
            setLoadingState(false)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        this.permissionHelper?.onPermissionsDenied(requestCode, perms)
        setLoadingState(false)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        this.permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Nothing is released here, and the presenter keeps its view reference.
     */
    override fun onDetach() {
        // ignored
    }

}
