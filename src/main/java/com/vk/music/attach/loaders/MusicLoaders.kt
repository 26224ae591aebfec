/*
 * Loads music lists for the attach screens in headless fragments that survive activity recreation
 * through retainInstance. PagedLoader fetches pages at an offset supplied by a subclass, appends
 * or replaces its items, and calls its plain listeners on success or failure. Three subclasses
 * supply the user's tracks, one playlist's tracks and the playlists. The search loader keeps a
 * query and one result that later pages grow, and tells typed listeners.
 */
package com.vk.music.attach.loaders

import android.support.v4.app.Fragment
import com.vk.api.audio.AudioGet
import com.vk.api.audio.AudioGetPlaylists
import com.vk.api.audio.AudioSearch
import com.dalsaza.lite.data.VKList
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.dto.MusicSearchResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * A headless fragment that loads a list page by page and keeps it across the attach screens.
 */
abstract class PagedLoader<T> : Fragment() {
    val items = ArrayList<T>()
    /**
     * Stays -1 until the first page arrives, so hasMore is true before any load; with 200 of 230
     * items it stays true.
     */
    var total = -1
        private set
    var error: String? = null
        private set
    private var request: Disposable? = null
    private val listeners = ArrayList<() -> Unit>()

    init {
        retainInstance = true
    }

    protected abstract fun page(offset: Int): Observable<VKList<T>>

    fun hasMore() = total < 0 || items.size < total

    fun load() = request(true)

    fun loadMore() = request(false)

    fun addListener(l: () -> Unit) = listeners.add(l)

    fun removeListener(l: () -> Unit) = listeners.remove(l)

    private fun request(reload: Boolean) {
        // A load-more is dropped while any request runs; a reload cancels it and starts again from
        // offset 0.
        if (request != null && !reload) return
        request?.dispose()
        request = page(if (reload) 0 else items.size).subscribe({
            request = null
            // Clearing waits for the new first page, so the old items stay until then.
            if (reload) items.clear()
            items.addAll(it)
            total = it.total
            error = null
            listeners.forEach { l -> l() }
        }, {
            request = null
            // A null message still leaves a non-null error.
            error = it.message ?: ""
            listeners.forEach { l -> l() }
        })
    }
}

/** The signed-in user's tracks. */
class MusicLoader : PagedLoader<MusicTrack>() {
    override fun page(offset: Int) = AudioGet(0, -1, offset, 100).toUiObservable()
}

/** One playlist's tracks (arguments "owner_id", "playlist_id"). */
class PlaylistMusicLoader : PagedLoader<MusicTrack>() {
    /**
     * The -1 applies only with no arguments at all; a bundle without playlist_id gives 0, as
     * Bundle.getInt does for a missing key.
     */
    override fun page(offset: Int) = AudioGet(arguments?.getInt("owner_id") ?: 0, arguments?.getInt("playlist_id") ?: -1, offset, 100).toUiObservable()
}

/** The signed-in user's playlists. */
class PlaylistsLoader : PagedLoader<Playlist>() {
    override fun page(offset: Int): Observable<VKList<Playlist>> = AudioGetPlaylists(0, offset, 50).toUiObservable().map { it.playlists }
}

/**
 * Music search for the attach screens: the query's results, page by page, split into the user's
 * own tracks and everyone else's.
 */
class MusicSearchResultsLoader : Fragment() {

    interface SearchResultsListener {
        fun onLoaderUpdated(loader: MusicSearchResultsLoader)
        fun onSearchQueryChanged(loader: MusicSearchResultsLoader, query: String)
        fun onResultsLoaded(loader: MusicSearchResultsLoader, page: MusicSearchResult)
        fun onLoadError(loader: MusicSearchResultsLoader, error: String)
    }

    var result: MusicSearchResult? = null
        private set
    var error: String? = null
        private set
    private var query = ""
    private var request: Disposable? = null
    private val listeners = ArrayList<SearchResultsListener>()

    init {
        retainInstance = true
    }

    fun addListener(l: SearchResultsListener) {
        if (l !in listeners) listeners.add(l)
    }

    fun removeListener(l: SearchResultsListener) = listeners.remove(l)

    fun setQuery(q: String) {
        // A repeated query is ignored, and a new one only informs listeners; results come after
        // load().
        if (q == query) return
        query = q
        // Iterates a copy, so a listener may remove itself while being called.
        listeners.toList().forEach { it.onSearchQueryChanged(this, q) }
    }

    fun hasMore() = result?.let { it.tracks.size + it.otherTracks.size < it.total } ?: false

    /** The first page of the current query; the last result stays until it arrives. */
    fun load() {
        request?.dispose()
        // The older request is cancelled even for an empty query, which then keeps the last
        // result.
        if (query.isEmpty()) return
        request = search(0).subscribe({
            result = it
            error = null
            listeners.toList().forEach { l -> l.onLoaderUpdated(this) }
        }, ::fail)
    }

    fun loadMore() {
        val current = result ?: return
        if (request?.isDisposed == false) return
        // The next offset counts both lists: 30 own tracks and 20 other tracks ask from offset 50.
        request = search(current.tracks.size + current.otherTracks.size).subscribe({
            // Appends into the kept result, so it holds every page; listeners get only the new
            // one.
            current.tracks.addAll(it.tracks)
            current.otherTracks.addAll(it.otherTracks)
            listeners.toList().forEach { l -> l.onResultsLoaded(this, it) }
        }, ::fail)
    }

    private fun search(offset: Int) = AudioSearch(query, offset, PAGE).toUiObservable()

    private fun fail(t: Throwable) {
        error = t.message ?: ""
        listeners.toList().forEach { it.onLoadError(this, error!!) }
    }

    companion object {
        const val PAGE = 50
    }
}
