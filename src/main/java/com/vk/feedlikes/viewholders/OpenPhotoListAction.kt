/*
 * Opens FavePhotoListFragment set to show liked photos, using the context of the holder's item
 * view.
 */
package com.vk.feedlikes.viewholders

import android.view.View
import com.vk.feedlikes.fragments.FavePhotoListFragment

internal class OpenPhotoListAction(private val holder: PhotosLikeHeaderBlockViewHolder) {
    fun openPhotoList(it: View) {
        FavePhotoListFragment.Builder()
                .showLiked()
                .open(holder.itemView.context)
    }
}
