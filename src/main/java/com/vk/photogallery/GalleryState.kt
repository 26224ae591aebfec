package com.vk.photogallery

/** One photo or video of the gallery; [uri] is the file's uri. */
class GalleryItem(private val id: Long, private val uri: String, private val video: Boolean) {
    fun id() = id
    fun uri() = uri
    fun isVideo() = video
}

/** A named set of gallery items, newest first. */
class GalleryAlbum(val name: String, private val items: List<GalleryItem>) {
    fun items() = items
}

/** The album shown and the positions picked in it, in the order they were picked. */
class GalleryState(private val album: GalleryAlbum = GalleryAlbum("All", emptyList()),
                   private val selected: MutableList<Int> = ArrayList()) {
    fun album() = album

    fun isSelected(position: Int) = selected.contains(position)

    fun indexOfSelected(position: Int) = selected.indexOf(position)

    fun selectedCount() = selected.size

    fun selectedItems() = selected.map { album.items()[it] }

    /** Picks or unpicks [position]; no more than [max] are picked. Tells whether it changed. */
    fun toggle(position: Int, max: Int): Boolean = when {
        selected.remove(position) -> true
        selected.size < max -> selected.add(position)
        else -> false
    }

    fun copyState() = GalleryState(album, ArrayList(selected))

    fun isEmpty() = album.items().isEmpty()
}
