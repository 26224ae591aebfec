/*
 * Prefetches images for a block just before the paginated list shows it; when the adapter item is
 * a PrefetchImageProvider, each row/column cell's image URL, at a size from the view's factory, is
 * handed to VKImageLoader.
 */
package com.vk.catalog.core.view

import com.vk.catalog.core.model.Block
import com.vk.core.images.PrefetchImageProvider
import com.vk.imageloader.VKImageLoader
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView

internal class BlockPreloadCallback(private val view: BlockView, private val recycler: RecyclerPaginatedView) : PreloadCallback {

    override fun onPreload(index: Int) {
        val entry = view.adapter.getItem(index) as Block
        val layout = BlockView.layoutOf(view)
        if (entry is PrefetchImageProvider) {
            for (row in 0 until entry.rowCount) {
                for (col in 0 until entry.columnCount) {
                    // A null size from the factory falls back to index 0.
                    val sizeIndex = view.factory.getSize(recycler.context, entry, col, layout) ?: 0
                    VKImageLoader.prefetch(entry.getImageUrl(row + col, sizeIndex))
                }
            }
        }
    }
}
