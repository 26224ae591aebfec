package com.vk.photogallery

import com.facebook.drawee.view.SimpleDraweeView

/** Told about a tap on a gallery item (its picture or its counter). */
interface SelectionListener {
    fun onItemClick(image: SimpleDraweeView, position: Int)
}

class NoopSelectionListener : SelectionListener {
    override fun onItemClick(image: SimpleDraweeView, position: Int) {}
}
