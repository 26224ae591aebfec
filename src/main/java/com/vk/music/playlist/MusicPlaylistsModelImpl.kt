/*
 * Loads user playlists page by page through a RequestCreator, keeps the result in a
 * MusicPlaylistsModelDataContainer and tells registered listeners what changed. A Builder seeds
 * the container's flags, title and token. loadPlaylists runs one request at a time and either
 * replaces the list with a first page or appends a later one. Playlist events from the music
 * engine reach listeners through MusicEventsConsumer. saveState puts the container into
 * SerializerCache under a per-instance key, and restoreState swaps it back in asynchronously;
 * release disposes the event subscription and any pending request.
 */
package com.vk.music.playlist

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle

import com.vk.api.base.asApiError
import com.vk.common.cache.SerializerCache
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwner
import com.vk.dto.music.UserPlaylists
import com.vk.music.stats.MusicStatsRefer
import com.vk.music.engine.Music
import com.vk.music.engine.ObservableModel
import com.vk.music.engine.events.PlaylistEvent
import com.vk.music.model.PlaylistsModel
import com.dalsaza.lite.utils.L

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.UUID

class MusicPlaylistsModelImpl private constructor(builder: Builder) : ObservableModel<PlaylistsModel.Listener>(), PlaylistsModel {

    private val requestCreator: PlaylistsModel.RequestCreator<UserPlaylists> = builder.getRequestCreator()
    /**
     * Every state property below reads through this container, so replacing it in restoreState
     * changes all of them at once.
     */
    private var dataContainer = MusicPlaylistsModelDataContainer()
    var errorMessage: String? = null
        private set

    val owner: PlaylistOwner?
        get() = dataContainer.owner

    override val playlists: List<Playlist>?
        get() = dataContainer.playlists

    override val isEditable: Boolean
        get() = dataContainer.isEditable
    val isLoading: Boolean
        get() = dataContainer.isLoading
    val isCompleted: Boolean
        get() = dataContainer.isCompleted
    /**
     * isLoading and isCompleted come only from the builder or a restored container; loadPlaylists
     * never changes them.
     */
    val isIdle: Boolean
        get() = !isLoading && !isCompleted
    val position: Int
        get() = dataContainer.offset

    private val eventsSubscription: Disposable
    private var requestDisposable: Disposable? = null
    /**
     * A fresh random suffix for each instance keeps the saved states of two models apart in the
     * shared cache.
     */
    private val cacheKey = "MusicPlaylistsModelImpl.cache." + UUID.randomUUID()

    init {
        dataContainer.isEditable = builder.isEditable()
        dataContainer.title = builder.getTitle()
        dataContainer.isLoading = builder.isLoading()
        dataContainer.isCompleted = builder.isCompleted()
        dataContainer.isSearchable = builder.isSearchable()
        dataContainer.nextFromToken = builder.getNextFromToken()
        dataContainer.offset = if (isLoading) 3 else 0

        // This subscription lives as long as the model; release is the only place it is disposed.
        eventsSubscription = Music.events()
                .ofType(PlaylistEvent::class.java)
                .subscribe(MusicEventsConsumer(this))
    }

    fun getTitle(ctx: Context): String? {
        return dataContainer.title
    }

    fun setPosition(position: Int) {
        // Outside the idle state the call is ignored. When the model is idle, the new offset is
        // kept and the list is dropped, and clearPlaylists at once reloads the first page from
        // that offset.
        if (isIdle) {
            dataContainer.offset = position
            clearPlaylists()
        }
    }

    @SuppressLint("CheckResult")
    override fun restoreState(state: Bundle) {
        // Replaces the whole container when the cached entry arrives; the state Bundle only
        // supplies the cache key. Until then the builder-seeded state stays.
        val key = state.getString("MusicPlaylistsModelImpl.cacheKey") ?: "MusicPlaylistsModelImpl.cache"
        SerializerCache.get<MusicPlaylistsModelDataContainer>(key, true).subscribe(object : Consumer<MusicPlaylistsModelDataContainer> {

            override fun accept(data: MusicPlaylistsModelDataContainer) {
                dataContainer = data
            }
        })
    }

    fun loadPlaylists(nextFrom: String) {
        // Only one request at a time
        if (requestDisposable != null) {
            return
        }

        // The page size is fixed at 20 and the stored offset is passed along. A null request
        // leaves requestDisposable null, so nothing counts as in flight and a later call may try
        // again.
        val request = requestCreator.createRequest(this, nextFrom, 20, dataContainer.offset)
        requestDisposable = request?.let { it.toUiObservable() }?.subscribe(object : Consumer<UserPlaylists> {

            override fun accept(userPlaylists: UserPlaylists) {
                requestDisposable = null
                dataContainer.nextFromToken = userPlaylists.playlists.nextFrom
                // The owner is taken from the first answer that has one; later pages never replace
                // it.
                if (dataContainer.owner == null) {
                    dataContainer.owner = userPlaylists.owner
                }
                // Null playlists or an empty nextFrom means this is the first page. The response
                // list becomes the stored list and listeners get a load event; otherwise the page
                // is appended and listeners get only the new items.
                if (dataContainer.playlists == null || nextFrom.isEmpty()) {
                    dataContainer.playlists = userPlaylists.playlists as java.util.ArrayList<com.vk.dto.music.Playlist>
                    notifyListeners(PlaylistsLoadedObserver(this@MusicPlaylistsModelImpl))
                } else {
                    dataContainer.playlists?.let {
                        it.addAll(userPlaylists.playlists)
                        notifyListeners(PlaylistsAppendedObserver(this@MusicPlaylistsModelImpl, userPlaylists))
                    }
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                requestDisposable = null
                // A failure that is no error answer (no network, a bad answer) comes as code -1.
                val throwable = error.asApiError()
                L.d(throwable)
                // errorMessage stays set until clearPlaylists resets it; a later successful load
                // does not clear it.
                errorMessage = throwable.message
                // A failure on the first page is reported differently from a failure on a later page
                if (dataContainer.playlists == null) {
                    notifyListeners(object : ObservableModel.ModelObserver<PlaylistsModel.Listener> {
                        override fun dispatch(observer: PlaylistsModel.Listener) {
                            observer.onLoadFailed(this@MusicPlaylistsModelImpl, throwable)
                        }
                    })
                } else {
                    notifyListeners(PlaylistErrorObserver(this@MusicPlaylistsModelImpl, throwable))
                }
            }
        })
    }

    override fun hasMore(): Boolean {
        val token = dataContainer.nextFromToken
        // Null and empty both mean there is no next page; for example, a token of "" makes this
        // false.
        return !(token == null || token.isEmpty())
    }

    fun hasSearchResults(): Boolean {
        // True only when the model was built or restored as searchable and holds at least one
        // playlist; a null list counts as no results.
        return dataContainer.isSearchable && dataContainer.playlists?.isNotEmpty() == true
    }

    fun reload() {
        loadPlaylists("")
    }

    fun loadNextPage() {
        // A null token does nothing. An empty token reaches loadPlaylists as "", which takes the
        // first-page path and replaces the list.
        dataContainer.nextFromToken?.let {
            loadPlaylists(it)
        }
    }

    override fun saveState(): Bundle {
        // Uses a per-model key, which the returned Bundle carries for restoreState.
        val container = dataContainer
        // Only the key travels in the Bundle; the container itself is handed to SerializerCache.
        SerializerCache.put(cacheKey, container)
        val state = Bundle()
        state.putString("MusicPlaylistsModelImpl.cacheKey", cacheKey)
        return state
    }

    override fun release() {
        eventsSubscription.dispose()
        // The pending request is disposed so its callbacks stop updating the container and
        // notifying listeners after release.
        requestDisposable?.dispose()
    }

    fun clearPlaylists() {
        // With the list nulled, the next successful answer takes the first-page path, and a
        // failure before that is reported through onLoadFailed.
        dataContainer.playlists = null
        dataContainer.nextFromToken = null
        errorMessage = null
        reload()
    }

    /**
     * Each setter returns the builder for chaining. build passes the builder itself to the private
     * constructor, whose init reads its getters once.
     */
    class Builder(private val requestCreator: PlaylistsModel.RequestCreator<UserPlaylists>, private val refer: MusicStatsRefer) {

        private var title: String? = null
        private var editable: Boolean = false
        private var nextFromToken: String? = null
        private var loading: Boolean = false
        private var completed: Boolean = false
        private var searchable: Boolean = false

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun getTitle(): String? {
            return title
        }

        fun setEditable(editable: Boolean): Builder {
            this.editable = editable
            return this
        }

        fun isEditable(): Boolean {
            return editable
        }

        fun setNextFromToken(nextFromToken: String?): Builder {
            this.nextFromToken = nextFromToken
            return this
        }

        fun getNextFromToken(): String? {
            return nextFromToken
        }

        fun setLoading(loading: Boolean): Builder {
            this.loading = loading
            return this
        }

        fun isLoading(): Boolean {
            return loading
        }

        fun setCompleted(completed: Boolean): Builder {
            this.completed = completed
            return this
        }

        fun isCompleted(): Boolean {
            return completed
        }

        fun setSearchable(searchable: Boolean): Builder {
            this.searchable = searchable
            return this
        }

        fun isSearchable(): Boolean {
            return searchable
        }

        fun build(): MusicPlaylistsModelImpl {
            return MusicPlaylistsModelImpl(this)
        }

        fun getRequestCreator(): PlaylistsModel.RequestCreator<UserPlaylists> {
            return requestCreator
        }
    }

    companion object
}
