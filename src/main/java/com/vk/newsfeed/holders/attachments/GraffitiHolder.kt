/*
 * Shows a graffiti attachment as an image whose aspect ratio and maximum height come from the
 * attachment's width and height. It then loads the picture from a cached local uri when one exists
 * and from the remote url otherwise.
 */
package com.vk.newsfeed.holders.attachments

import android.net.Uri
import android.view.ViewGroup
import com.library.res.R
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.findView
import com.vk.imageloader.ImageSize
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.attachments.GraffitiAttachment
import kotlin.math.max
import kotlin.math.min

open class GraffitiHolder(parent: ViewGroup) : BaseAttachmentHolder(R.layout.attach_graffiti, parent) {

    private val image: VKImageView

    init {

        this.image = itemView.findView(R.id.image)

        itemView.setOnClickListener(null)
    }

    override fun bind(entry: NewsEntry) {
        val attachment = attachment

        if (attachment is GraffitiAttachment) {

            var width = attachment.width
            var height = attachment.height
            // Small graffiti are scaled up by at most 1.7 times, capped at the maximum size
            val w: Int
            // The max(...) > 0 check keeps the division defined. For example, 100x50 gives w = 170
            // if 170 is below MAX_SIZE, while oversized or zero-sized graffiti get w = MAX_SIZE.
            if (width < GraffitiAttachment.MAX_SIZE && height < GraffitiAttachment.MAX_SIZE && max(width, height) > 0) {
                w = (min(1.7f, GraffitiAttachment.MAX_SIZE.toFloat() / max(width, height)) * max(width, height)).toInt()
            } else {
                w = GraffitiAttachment.MAX_SIZE
            }
            // A missing dimension makes the image a square of side w, which also keeps the aspect
            // ratio below from dividing by zero.
            if (width == 0 || height == 0) {
                width = w
                height = w
            }

            image.setAspectRatio(width.toFloat() / height)

            var imageHeight = w
            // Landscape images get a proportionally lower cap: the 100x50 example gives 170 * 50 /
            // 100 = 85.
            if (width > height) {
                imageHeight = (w * height / width.toFloat()).toInt()
            }

            image.setMaxHeight(imageHeight)

            loadImage(attachment)
        }
    }

    override fun bind(o: Any) {
        bind(o as NewsEntry)
    }

    protected open fun loadImage(item: GraffitiAttachment) {
        val uri = GraffitiAttachment.getCachedUri(item.id, item.ownerId)
        if (uri == null) {
            image.load(item.url, ImageSize.MID)
        } else {
            image.load(Uri.parse(uri), ImageSize.MID, Uri.parse(item.url), ImageSize.MID)
        }
    }
}
