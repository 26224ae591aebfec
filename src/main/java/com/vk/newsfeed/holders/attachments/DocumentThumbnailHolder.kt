/*
 * Binds a document attachment into a thumbnail tile and handles taps on it. bind writes a
 * type-and-size caption, builds the accessibility description from that caption and picks a local
 * or a remote thumbnail. onClick sends GIFs to the GIF viewer, documents with a thumbnail to the
 * photo viewer and other http links to the system download manager, while onLongClick hands GIF
 * links to an outside viewer. One StringBuilder is shared by the caption and the description, so
 * bind must fill them in that order.
 */
package com.vk.newsfeed.holders.attachments

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.toActivity
import com.vk.dto.common.ImageSize
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.findView
import com.vk.newsfeed.FrescoImageView
import com.vk.app.R
import com.dalsaza.lite.PhotoViewer
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.PendingDocumentAttachment
import com.dalsaza.lite.data.PostInteract
import com.dalsaza.lite.gifs.GifViewer
import com.dalsaza.lite.media.AutoPlaySettings
import com.dalsaza.lite.ui.holder.document.DocumentHolder
import java.io.File

class DocumentThumbnailHolder constructor(parent: ViewGroup, downscale: Boolean = true) : BaseAttachmentHolder(R.layout.attach_document_thumb, parent), View.OnClickListener, View.OnLongClickListener {

    private val thumbnail: FrescoImageView
    private val infoView: TextView
    private val infoBuilder = StringBuilder()

    init {

        this.thumbnail = itemView.findView(R.id.thumb)
        this.infoView = itemView.findView(R.id.item_info)
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
        // With downscale off the fade-in is also set to zero, so the image shows without a fade
        // animation.
        thumbnail.setWithImageDownscale(downscale)
        if (!downscale) {
            thumbnail.setFadeDuration(0)
        }
        thumbnail.setPlaceholder(ColorDrawable(VKThemeHelper.resolveColor(R.attr.placeholder_icon_background)))
    }

    fun setThumbnailRadius(r: Int) {
        thumbnail.setCornerRadius(r)
    }

    override fun bind(entry: NewsEntry) {
        // The builder is reused across binds, so it is emptied first; if the attachment is not a
        // DocumentAttachment, nothing else is changed.
        infoBuilder.setLength(0)
        val at = attachment

        if (at is DocumentAttachment) {
            // A GIF shown with autoplay gets only its type, e.g. GIF. Other documents get the
            // upper-cased type, a dot and the formatted size, or only the size when the extension
            // is null or empty.
            if ("gif" == at.extension && AutoPlaySettings.isEnabled()) {
                infoBuilder.append(at.extension.toUpperCase())
            } else {
                val size = DocumentHolder.formatSize(at.size, context)
                if (!at.extension.isNullOrEmpty()) {
                    infoBuilder.append(at.extension.toUpperCase())
                    infoBuilder.append(" · ")
                }
                infoBuilder.append(size)
            }
            infoView.text = infoBuilder
            // The caption is read back from infoView below, so the builder can be cleared and
            // refilled as the content description: the availability text, a space, then the
            // caption.
            infoBuilder.setLength(0)
            infoBuilder.append(getString(R.string.attachment_is_available))
            infoBuilder.append(' ')
            infoBuilder.append(infoView.text)
            itemView.contentDescription = infoBuilder

            // Each branch clears the other image source, so a recycled view keeps no thumbnail
            // from an earlier bind; pending uploads show their local thumb at its stored width and
            // height.
            if (at is PendingDocumentAttachment) {
                thumbnail.setLocalImage(ImageSize(at.thumb, at.width, at.height))
                thumbnail.setRemoteImage(null as ImageSize?)
            } else {
                thumbnail.setLocalImage(null as ImageSize?)
                thumbnail.setRemoteImage(at.preview?.getSizes())
            }
        }
    }

    override fun bind(o: Any) {
        bind(o as NewsEntry)
    }

    override fun onClick(v: View) {
        // Nothing happens unless the attachment is a document with a non-empty url. GIFs open in
        // the GIF viewer whatever the url scheme, and non-GIF urls that don't start with http are
        // ignored.
        val at = attachment as? DocumentAttachment ?: return
        val url = at.url
        if (url?.isNotEmpty() == true) {
            postInteract?.track(PostInteract.Type.open_photo)
            if ("gif".equals(at.extension, ignoreCase = true)) {
                GifViewer.show(parentView.context?.toActivity(), at)
            } else if (url.startsWith("http")) {
                // Documents with a thumbnail open in the photo viewer
                if (!TextUtils.isEmpty(at.thumb)) {
                    PhotoViewer(parentView.context?.toActivity(), at.url, at.title).show()
                } else {
                    // Otherwise the file is downloaded
                    val uri = Uri.parse(at.url)
                    val request = DownloadManager.Request(uri)
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    val target = File(dir, uri.lastPathSegment)
                    // The last path segment is resolved against the Downloads directory, and the
                    // method returns without queuing anything when the canonical result lies
                    // outside that directory.
                    if (!target.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                        return
                    }
                    request.setDestinationUri(Uri.fromFile(target))
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    request.allowScanningByMediaScanner()
                    val downloadManager = parentView.context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                    downloadManager?.enqueue(request)
                }
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        // Only a GIF with a non-empty url is handled, by an ACTION_VIEW intent, and the press is
        // then consumed; every other case returns false.
        val at = attachment as? DocumentAttachment ?: return false
        val url = at.url ?: return false
        if (url.isNotEmpty() && "gif".equals(at.extension, ignoreCase = true)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(at.url))
            parentView.context?.startActivity(intent)
            return true
        }
        return false
    }
}
