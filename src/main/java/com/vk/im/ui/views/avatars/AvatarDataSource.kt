/*
 * Produces one avatar image from a list of images, serving a valid composite from Fresco's bitmap
 * memory cache under the given key when one exists. Otherwise it fetches every image through the
 * pipeline and waits for all of them through a ListDataSource. It then composes up to four of them
 * on one shared single-thread executor into a size×size circle split by gap-wide transparent
 * strips. The composite is cached and published as the final result. Drawing order matters: the
 * black circle mask is drawn first, the gap strips are cleared, and then the SRC_IN images land
 * only on the pixels that remain opaque.
 */
package com.vk.im.ui.views.avatars

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.AbstractDataSource
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.datasource.SimpleDataSource
import com.facebook.imagepipeline.datasource.ListDataSource
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.vk.core.util.threadLocal
import com.vk.im.engine.models.Image
import com.vk.imageloader.FrescoWrapper
import java.util.concurrent.Executors

internal class AvatarDataSource(data: List<Image>, cacheKey: String, private val size: Int, private val gap: Int) : AbstractDataSource<CloseableReference<CloseableImage>>() {

    companion object {

        /**
         * All compositions run on this one background thread, so the subscriber callbacks and the
         * thread-local rects are only touched there.
         */
        private val executor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable) }

        /**
         * Rects are per-thread and reused on every draw call, so each one is refilled by
         * computeRects before each use.
         */
        private val srcRect: Rect by threadLocal { Rect() }

        private val dstRect: android.graphics.Rect by threadLocal { Rect() }

        private val stringBuilder: StringBuilder by threadLocal { StringBuilder() }

        /**
         * SRC_IN keeps the destination alpha, so each bitmap shows only inside the circle mask and
         * never in the cleared gap strips.
         */
        private val imagePaint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG).apply {
            this.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.BLACK
        }

        /**
         * CLEAR sets the covered pixels to fully transparent, which cuts the separator strips out
         * of the black mask.
         */
        private val clearPaint = Paint().apply {
            this.color = Color.BLACK
            this.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        private fun List<Image>.makeDataSources(): Array<DataSource<CloseableReference<CloseableImage>>> {
            val imagePipeline = FrescoWrapper.getImagePipeline()
            return map { imagePipeline.fetchDecodedImage(ImageRequest.fromUri(it.url), null) }.toTypedArray()
        }
    }

    /**
     * Holds either the cached-result source or the list source, so close() can release whichever
     * one was created.
     */
    private val dataSource: com.facebook.datasource.DataSource<*>

    init {
        val imagePipeline = FrescoWrapper.getImagePipeline()
        val memoryCache = imagePipeline.bitmapMemoryCache
        val cacheKey = SimpleCacheKey(cacheKey)

        // A hit must still be valid (not closed) to be reused; otherwise the images are fetched
        // and recomposed.
        val precachedImage = memoryCache.get(cacheKey)
        if (precachedImage != null && precachedImage.isValid) {
            val simpleDataSource = SimpleDataSource.create<CloseableReference<CloseableImage>>()
            dataSource = simpleDataSource
            simpleDataSource.setResult(precachedImage)
            // The cached reference is published immediately as the final result, and no fetch is
            // started.
            setResult(precachedImage, true)
        } else {
            val imageRequests = data.makeDataSources()

            dataSource = ListDataSource.create(*imageRequests)
            (dataSource as ListDataSource<CloseableImage>).subscribe(object : BaseDataSubscriber<List<CloseableReference<CloseableImage>>>() {
                override fun onNewResultImpl(listImages: com.facebook.datasource.DataSource<List<CloseableReference<CloseableImage>>>) {
                    // Runs on the executor once every image in the list source has a result.
                    val composedImage = compose(listImages.result)

                    if (composedImage != null) {
                        // Only the handle returned by the cache is closed here; composedImage
                        // itself is still passed to setResult.
                        CloseableReference.closeSafely(memoryCache.cache(cacheKey, composedImage))
                    }
                    setResult(composedImage, true)
                }

                override fun onFailureImpl(dataSource: com.facebook.datasource.DataSource<List<CloseableReference<CloseableImage>>>) {
                    // A failed fetch ends this source with a final null result rather than a
                    // failure.
                    setResult(null, true)
                }
            }, executor)
        }
    }

    private fun compose(images: List<CloseableReference<CloseableImage>>?): CloseableReference<CloseableImage>? {
        if (images.isNullOrEmpty()) {
            return null
        }

        // A single image is passed through unchanged, without the circle mask or the gap strips.
        if (images.size == 1) {
            return images[0]
        }

        val imgPipelineFactory = FrescoWrapper.getImagePipelineFactory()
        val platformBitmapFactory = imgPipelineFactory.platformBitmapFactory

        // If the target bitmap cannot be allocated, composition gives up and returns null.
        val bitmapRef = try {
            platformBitmapFactory.createBitmap(size, size)
        } catch (err: Exception) {
            return null
        }

        return try {
            val targetBitmap = bitmapRef.get()
            val canvas = Canvas(targetBitmap)

            val maxCount = Math.min(images.size, 4)

            clipToCircle(canvas)
            clearGaps(canvas, maxCount)

            drawAvatars(canvas, images)
            // bitmapRef is released in finally whether composition succeeds or throws.
            CloseableReference.of<CloseableImage>(CloseableStaticBitmap(bitmapRef, ImmutableQualityInfo.FULL_QUALITY, 0))
        } finally {
            CloseableReference.closeSafely(bitmapRef)
        }
    }

    /**
     * Draws at most four images, and every drawn reference is closed even if drawing throws. A
     * non-bitmap image is skipped, which leaves its cell as the black mask.
     */
    private fun drawAvatars(canvas: Canvas, images: List<CloseableReference<CloseableImage>>): Int {
        val maxCount = Math.min(images.size, 4)

        for (i in 0 until maxCount) {

            val imageRef = images[i]

            try {
                val image = imageRef.get()
                if (image is CloseableBitmap) {
                    val bitmap = image.underlyingBitmap

                    computeRects(i, maxCount, srcRect, dstRect, bitmap.width, bitmap.height)
                    canvas.drawBitmap(bitmap, srcRect, dstRect, imagePaint)
                }
            } finally {
                CloseableReference.closeSafely(imageRef)
            }
        }
        return maxCount
    }

    private fun clipToCircle(canvas: Canvas) {
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, maskPaint)
    }

    /**
     * Example with size 100 and gap 4: C=50 and h=2, so left=48 and right=52, which clears a
     * vertical strip at x 48..52. With three images, a horizontal strip is cleared only on the
     * right half (x 48..100, y 48..52). With four, it spans the full width.
     */
    private fun clearGaps(canvas: Canvas, maxCount: Int) {
        // Math.round is applied to the halved size here, while computeRects uses integer division.
        val C = Math.round(size.toFloat() / 2)//центр
        val h = Math.round(gap.toFloat() / 2)

        val left = C - h
        val right = C + (gap - h)

        canvas.drawRect(left.toFloat(), 0f, right.toFloat(), (C * 2).toFloat(), clearPaint)

        when (maxCount) {
            3 -> canvas.drawRect(left.toFloat(), left.toFloat(), (C * 2).toFloat(), right.toFloat(), clearPaint)
            4 -> canvas.drawRect(0f, left.toFloat(), (C * 2).toFloat(), right.toFloat(), clearPaint)
        }
    }

    /**
     * The destination cells line up with the strips from clearGaps. For size 100 and gap 4, a
     * two-image layout uses dst (0,0,48,100) and (52,0,100,100).
     */
    private fun computeRects(i: Int, count: Int, src: Rect, dst: Rect, imgWidth: Int, imgHeight: Int) {
        val C = size / 2//центр
        val h = Math.round(gap.toFloat() / 2)

        val left = C - h
        val right = C + (gap - h)

        // A half-width cell takes the middle half of the source width. For a 200-pixel-wide image,
        // that is x 50..150 at full height.
        if (count == 2) {
            if (i == 0) {
                dst.set(0, 0, left, size)
                src.set(imgWidth / 4, 0, imgWidth / 4 * 3, imgHeight)
            } else {
                dst.set(right, 0, this.size, size)
                src.set(imgWidth / 4, 0, imgWidth / 4 * 3, imgHeight)
            }
        } else if (count == 3) {
            if (i == 0) {
                dst.set(0, 0, left, size)
                src.set(imgWidth / 4, 0, imgWidth / 4 * 3, imgHeight)
            } else if (i == 1) {
                // With three images, index 0 fills the left half, and indexes 1 and 2 take the
                // top-right and bottom-right quarters with the whole source scaled in.
                dst.set(right, 0, size, left)
                src.set(0, 0, imgWidth, imgHeight)
            } else {
                dst.set(right, right, size, size)
                src.set(0, 0, imgWidth, imgHeight)
            }
        } else if (count == 4) {

            if (i == 0) {
                dst.set(0, 0, left, left)
                src.set(0, 0, imgWidth, imgHeight)
            } else if (i == 1) {
                dst.set(right, 0, size, left)
                src.set(0, 0, imgWidth, imgHeight)
            } else if (i == 2) {
                dst.set(0, right, left, size)
                src.set(0, 0, imgWidth, imgHeight)
            } else {
                dst.set(right, right, size, size)
                src.set(0, 0, imgWidth, imgHeight)
            }
        }
    }

    /**
     * Because && short-circuits, the inner source is closed only when super.close() returns true.
     */
    override fun close(): Boolean {
        return super.close() && dataSource.close()
    }
}
