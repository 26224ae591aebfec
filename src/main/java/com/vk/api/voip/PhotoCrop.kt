/*
 * Holds a photo together with its crop rectangle in two read-only properties.
 */
package com.vk.api.voip

import android.graphics.RectF
import com.vk.dto.photo.Photo

class PhotoCrop(val photo: Photo, val cropRect: RectF)
