package com.vk.stories

import android.graphics.Bitmap
import com.vk.media.MediaUtils

/**
 * What a story picture is rendered from: the background composition, the content drawn over it
 * (centred), the output size, and whether it goes out for upload (smaller file) or is saved.
 */
class StoryRenderParams(val composition: Bitmap?, val foreground: Bitmap?, val size: MediaUtils.MediaSize, val forUpload: Boolean)
