/*
 * Shows search results in a RecyclerView whose adapter switches between recent-query suggestions
 * and track results. Queries come from the host DiscoverSearchFragment's query stream or through
 * search(), and both paths trim them and pass them to show(). show() skips a repeat of the shown
 * query and cancels any pending request. A non-empty query loads up to COUNT tracks from
 * AudioSearch into the track adapter, and playing a track moves its query to the front of
 * recentQueries. Subscriptions live from onCreateView to onDestroyView.
 */
package com.vk.music.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.api.audio.AudioSearch
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.music.MusicTrack
import com.dalsaza.lite.R
import com.vk.music.PlayerRefer
import com.vk.music.artists.MusicArtistFragment
import com.vk.music.model.PlayerModelImpl
import com.vk.music.ui.c.a.SearchSuggestionsAdapter
import com.vk.music.ui.common.MusicAdapter
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.ui.track.MusicTrackItemsAdapter
import com.vk.search.SearchPage
import com.vk.search.fragment.DiscoverSearchFragment
import com.vk.search.fragment.ErrorLogger
import com.vk.search.fragment.HintSuggestionClickHandler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The music tab of the discover search: the tracks that match the trimmed query (audio.search, the
 * user's own first); a tap plays them from there and keeps the query. Without a query, the kept
 * queries are suggested; a tap on one searches it.
 */
class MusicSearchFragment : FragmentImpl(), SearchPage {

    private val player = PlayerModelImpl()
    val suggestions = SearchSuggestionsAdapter(HintSuggestionClickHandler)
    /** A tap on a row plays it, its menu opens the track's artist. */
    val tracks: MusicAdapter<MusicTrack, MusicViewHolder<MusicTrack>> = MusicTrackItemsAdapter(R.layout.music_list_item, { _, track -> play(track) },
            { v, track -> MusicArtistFragment.open(v.context, track) }, player, true)
    private val recentQueries = ArrayList<String>()
    /**
     * The query on screen; it is reset in onCreateView so that the first query reaching a new view
     * is always shown, even if it matches the old one.
     */
    private var shown: String? = null
    private var list: RecyclerView? = null
    /**
     * The pending search, disposed when a newer query arrives so that late results cannot
     * overwrite newer ones.
     */
    private var loading: Disposable? = null
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = RecyclerView(inflater.context)
        view.layoutManager = LinearLayoutManager(inflater.context)
        list = view
        shown = null
        (parentFragment as? DiscoverSearchFragment)?.let { host ->
            disposables.add(host.queryChanges().map(TrimmedTextMapper).subscribe({ show(it) }, ErrorLogger))
        }
        return view
    }

    override fun onDestroyView() {
        // clear() disposes the subscriptions but keeps the container usable, so the next
        // onCreateView can add to it again.
        disposables.clear()
        loading?.dispose()
        list?.adapter = null
        list = null
        super.onDestroyView()
    }

    override fun search(query: String?) = show(query.orEmpty().trim())

    override fun scrollToTop() {
        list?.scrollToPosition(0)
    }

    private fun show(query: String) {
        // Equal queries are skipped, so the host stream and search() can both deliver the same
        // text without sending a second request.
        if (query == shown) return
        shown = query
        loading?.dispose()
        if (query.isEmpty()) {
            suggestions.setItems(recentQueries)
            list?.adapter = suggestions
            return
        }
        list?.adapter = tracks
        // Asks for the first page (offset 0, up to COUNT); the adapter gets tracks followed by
        // otherTracks.
        loading = AudioSearch(query, 0, COUNT).toUiObservable().subscribe({ tracks.setItems(it.tracks + it.otherTracks) }, ErrorLogger)
    }

    private fun play(track: MusicTrack) {
        val query = shown.orEmpty()
        // Removing the query and then inserting it at 0 keeps each query once, with the most
        // recent first.
        recentQueries.remove(query)
        recentQueries.add(0, query)
        // The playback queue is the whole current result list, starting at the tapped track.
        player.play(track, tracks.getItems(), PlayerRefer.from("search", null, query))
        // The rows show which track plays.
        tracks.notifyDataSetChanged()
    }

    companion object {
        const val COUNT = 50
    }
}
