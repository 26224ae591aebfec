package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts

import android.util.SparseIntArray
import android.view.View
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachSyncState
import com.vk.im.ui.views.msg.upload.UploadProgressView

/**
 * The upload ring of one attach: shown while the attach uploads, with the progress the list keeps
 * by local id; a click on it goes to [onClick].
 */
class UploadVc(private val view: UploadProgressView, onClick: View.OnClickListener) {
    private var attach: Attach? = null

    init {
        view.setOnClickListener(onClick)
    }

    fun bind(attach: Attach, progress: SparseIntArray, total: SparseIntArray) {
        this.attach = attach
        view.progress = progress.get(attach.localId)
        updateUploadState(attach.localId)
    }

    fun setUploadProgress(attachId: Int, progressPercent: Int, progressBytes: Int) {
        if (attach?.localId == attachId) view.progress = progressPercent
    }

    fun updateUploadState(attachId: Int) {
        val a = attach ?: return
        if (a.localId != attachId) return
        val uploading = a.syncState == AttachSyncState.UPLOADING || a.syncState == AttachSyncState.UPLOAD_REQUIRED
        view.visibility = if (uploading) View.VISIBLE else View.GONE
    }
}
