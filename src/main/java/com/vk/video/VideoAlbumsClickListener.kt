package com.vk.video

import android.view.View
import android.widget.Checkable

/**
 * A tap on an album row ticks or unticks it, in the row and in the controller's selection.
 */
class VideoAlbumsClickListener(private val controller: VideoAlbumsController) : View.OnClickListener {
    override fun onClick(v: View) {
        val item = v.tag as? VideoAlbumItem ?: return
        val selected = !controller.selectedAlbums.get(item.id)
        controller.selectedAlbums.put(item.id, selected)
        (v as? Checkable)?.isChecked = selected
    }
}
