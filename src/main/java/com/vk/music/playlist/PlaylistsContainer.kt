/*
 * Stacks a SwipeRefreshLayout over a ViewAnimator whose children are a progress view, the list and
 * an error text, and binds them to a MusicPlaylistsModelImpl. On creation it registers a model
 * listener and either shows the playlists the model already has or starts a reload. Scrolling near
 * the end asks the model for the next page while Pagination says more exist. The owner must call
 * release when the view goes away, so the model drops the listener.
 */
package com.vk.music.playlist

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewAnimator
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.Playlist
import com.vk.music.model.PlaylistsModel

/**
 * A playlists list over a MusicPlaylistsModelImpl: pull to refresh, the next page near the end,
 * an error view in place of a list that failed to load.
 */
class PlaylistsContainer(context: Context, private val model: MusicPlaylistsModelImpl, val playlistClickHandler: PlaylistClickHandler) : FrameLayout(context) {

    interface PlaylistClickHandler {
        fun onClick(playlist: Playlist)
    }

    class ErrorHolder(val view: TextView) {
        fun bind(e: VKApiExecutionException) {
            view.text = e.message
        }
    }

    /**
     * A flag set from model.hasMore after each full load and read by the scroll listener.
     */
    class Pagination {
        var hasMore = false
            private set

        fun setHasMore(hasMore: Boolean) {
            this.hasMore = hasMore
        }
    }

    val refreshLayout = SwipeRefreshLayout(context)
    val viewAnimator = ViewAnimator(context)
    val list = RecyclerView(context)
    val errorHolder = ErrorHolder(TextView(context))
    val adapter = PlaylistsAdapter(PlaylistItemClickListener(this)::invoke)
    val pagination = Pagination()
    /**
     * Kept so release removes the same instance that init registered.
     */
    private val listener = ContainerModelListener(this)

    init {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // ViewAnimator starts on its first child, so the progress view shows until the list is
        // displayed. Later lookups use indexOfChild, not fixed numbers.
        viewAnimator.addView(View.inflate(context, R.layout.music_progress, null))
        viewAnimator.addView(list)
        viewAnimator.addView(errorHolder.view)
        refreshLayout.addView(viewAnimator)
        addView(refreshLayout)
        refreshLayout.setOnRefreshListener { model.clearPlaylists() }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // With 20 rows, a last visible index of 17 or more (20 - 3) asks for the next
                // page, and this repeats on every scroll event while hasMore holds.
                if (pagination.hasMore && last >= adapter.itemCount - 3) model.loadNextPage()
            }
        })
        // Registered before reload starts, so a result dispatched to listeners reaches this view.
        model.addListener(listener)
        if (model.playlists != null) onModelLoaded() else model.reload()
    }

    fun release() {
        model.removeListener(listener)
    }

    fun onModelLoaded() {
        refreshLayout.isRefreshing = false
        adapter.setPlaylists(model.playlists)
        viewAnimator.displayedChild = viewAnimator.indexOfChild(list)
        pagination.setHasMore(model.hasMore())
    }

    fun updatePlaylist(playlist: Playlist) = adapter.updatePlaylist(playlist)

    fun onPlaylistsChanged(playlists: List<Playlist>?) {
        viewAnimator.displayedChild = viewAnimator.indexOfChild(list)
    }

    /** One row per playlist: its title and track count. */
    class PlaylistsAdapter(private val onClick: (View, Playlist) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A copy of the model's list; changes reach the rows only through these methods.
         */
        private val items = ArrayList<Playlist>()

        fun setPlaylists(list: List<Playlist>?) {
            items.clear()
            // A null list leaves the rows empty.
            list?.let { items.addAll(it) }
            notifyDataSetChanged()
        }

        fun insertPlaylist(index: Int, playlist: Playlist) {
            items.add(index, playlist)
            notifyItemInserted(index)
        }

        fun removePlaylist(playlist: Playlist) {
            val i = items.indexOf(playlist)
            if (i >= 0) {
                items.removeAt(i)
                notifyItemRemoved(i)
            }
        }

        fun appendPlaylists(list: List<Playlist>) {
            val start = items.size
            items.addAll(list)
            // The new range starts at the old size, so 20 rows plus 10 notifies rows 20 through
            // 29.
            notifyItemRangeInserted(start, list.size)
        }

        fun updatePlaylist(playlist: Playlist) {
            val i = items.indexOf(playlist)
            if (i >= 0) {
                items[i] = playlist
                notifyItemChanged(i)
            }
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val p = items[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = p.title
            holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                    holder.itemView.resources.getQuantityString(R.plurals.music_playlist_tracks, p.count, p.count)
            // Set on each bind, so a recycled row reports the playlist it now shows.
            holder.itemView.setOnClickListener { onClick(it, p) }
        }
    }
}
