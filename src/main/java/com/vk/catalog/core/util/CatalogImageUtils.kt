package com.vk.catalog.core.util

import com.facebook.drawee.generic.RoundingParams
import com.vk.catalog.core.api.dto.Meta
import com.vk.imageloader.view.VKImageView

/**
 * Picture helpers of the catalog rows.
 */
object CatalogImageUtils {

    /** Profiles and communities show round pictures, other content square ones. */
    @JvmStatic
    fun setContentType(view: VKImageView, type: Meta.ContentType) {
        val round = type == Meta.ContentType.PROFILE || type == Meta.ContentType.GROUP
        view.hierarchy.roundingParams = if (round) RoundingParams.asCircle() else null
    }
}
