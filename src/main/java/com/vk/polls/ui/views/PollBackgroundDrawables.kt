package com.vk.polls.ui.views

import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.drawable.DrawableFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.vk.dto.common.ImageSize
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.PollTile

/**
 * @description Object which create drawables for fresco images
 *              with specific rules
 */
object PollBackgroundDrawables {

    /**
     * Create drawables for photo polls
     */
    object PhotoPollBackgrounds {

        /**
         * Returns factory which make Drawable from background image
         * */
        fun createFactory(targetWidth: Int,
                          targetHeight: Int,
                          sourceWidth: Int,
                          sourceHeight: Int): DrawableFactory {
            return PhotoPollBackgroundFactory(targetWidth, targetHeight, sourceWidth, sourceHeight)
        }

        /**
         * Find source image which match need of photo poll
         * Original image may have ratio different from
         * photo poll ratio, so we find nearest ratio image
         */
        fun findSuitableImage(poll: PhotoPoll, requiredWidth: Int, requiredHeight: Int): ImageSize {
            // Target aspect ratio, e.g. 600 by 400 gives 1.5.
            val ratio = requiredWidth.toFloat() / requiredHeight.toFloat()

            // Only images at least as large as the target in both dimensions compete.
            val suitableImages = poll.images.asSequence()
                    .filter { it.width >= requiredWidth && it.height >= requiredHeight }

            var candidate: ImageSize? = null

            //Finding closest ratio
            val iterator = suitableImages.iterator()
            if(iterator.hasNext()) {
                candidate = iterator.next()
                // The strict comparison below keeps the earlier image on ties, so equal deltas
                // never replace the current candidate.
                var currentDelta = Math.abs(candidate.width.toFloat() / candidate.height - ratio)
                while(iterator.hasNext()) {
                    val nextCandidate = iterator.next()
                    val  nextDelta = Math.abs(nextCandidate.width.toFloat() / nextCandidate.height - ratio)
                    if(currentDelta > nextDelta) {
                        candidate = nextCandidate
                        currentDelta = nextDelta
                    }
                }
            }

            // With no large-enough image the first image is used, and an empty images list makes
            // this index throw.
            return candidate ?: poll.images[0]
        }

    }

    object TilePollBackgrounds {

        /**
         * Return factory which creates [TilePollBackgroundDrawable]
         * from bitmap images
         */
        fun createFactory(targetWidth: Int): DrawableFactory {
            return object : DrawableFactory {
                override fun createDrawable(closeableImage: CloseableImage?): Drawable? {
                    // Non-bitmap images produce null, which matches supportsImageType.
                    return (closeableImage as? CloseableBitmap)?.let {
                        TilePollBackgroundDrawable(it.underlyingBitmap, targetWidth)
                    }
                }
                override fun supportsImageType(image: CloseableImage?): Boolean {
                    return image is CloseableBitmap
                }
            }
        }

        /**
         * Finds the image whose width is closest to half of the required width,
         * falls back to the first image
         */
        fun findSuitableSize(poll: PollTile, requiredWidth: Int): ImageSize {

            var candidate: ImageSize? = null

            val iterator = poll.images.iterator()
            if(iterator.hasNext()) {
                candidate = iterator.next()
                // The delta is how far requiredWidth / width lies from 2, so half the required
                // width scores 0; for 800, width 400 gives 0 and width 500 gives 0.4.
                var currentDelta: Float = Math.abs(requiredWidth.toFloat() / candidate.width.toFloat() - 2f)
                while(iterator.hasNext()) {
                    val nextCandidate = iterator.next()
                    val  nextDelta = Math.abs(requiredWidth.toFloat() / nextCandidate.width.toFloat() - 2f)
                    if(currentDelta > nextDelta) {
                        candidate = nextCandidate
                        currentDelta = nextDelta
                    }
                }
            }

            // The candidate is null only when images is empty, and then this index throws.
            return candidate ?: poll.images[0]
        }

        /**
         * Finds the image whose width is closest to half of the required width,
         * falls back to the first image
         */
        fun findNearestSize(poll: PollTile, requiredWidth: Int): ImageSize {

            var candidate: ImageSize? = null

            val iterator = poll.images.iterator()
            if(iterator.hasNext()) {
                candidate = iterator.next()
                // Same rule as findSuitableSize, e.g. for 800 a width of 400 scores 0.
                var currentDelta: Float = Math.abs(requiredWidth.toFloat() / candidate.width.toFloat() - 2f)
                while(iterator.hasNext()) {
                    val nextCandidate = iterator.next()
                    val  nextDelta = Math.abs(requiredWidth.toFloat() / nextCandidate.width.toFloat() - 2f)
                    if(currentDelta > nextDelta) {
                        candidate = nextCandidate
                        currentDelta = nextDelta
                    }
                }
            }

            return candidate ?: poll.images[0]
        }
    }

}
