/*
 * Shows an artist page as one list fed by a MusicSectionsModelImpl built from the artist id in the
 * arguments. The fragment listens to the model and loads when the model has no sections. It
 * forwards start, stop and state saving to the model, and asks for more when the list nears its
 * end. Every model callback redraws the whole list on the main thread, and errors change nothing
 * on screen. A track section's row plays that section from its track.
 */
package com.vk.music.artists

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Section
import com.vk.music.sections.MusicSectionsModel
import com.vk.music.sections.MusicSectionsModelImpl
import com.vk.music.sections.MusicSectionsRequester
import com.vk.music.stats.MusicStatsRefer
import com.vk.navigation.Navigator
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * An artist's page: its catalog blocks, audio blocks shown as a header and one row per track; a
 * track row plays its block from that track.
 */
class MusicArtistFragment : FragmentImpl(), MusicSectionsModel.SectionsModelListener {
    lateinit var model: MusicSectionsModelImpl
        private set
    private val adapter = SectionsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no artist argument the requester gets an empty id.
        model = MusicSectionsModelImpl(MusicSectionsRequester(arguments?.getString(KEY_ARTIST) ?: ""), MusicStatsRefer("artist"), true, 10)
        model.addListener(this)
        // The saved bundle reaches the model before the check below, so a reload runs only if the
        // model still has no sections at that point.
        savedInstanceState?.let { model.saveState(it) }
        if (model.sections == null) model.reload()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.music_artist_page, container, false)
        // The header object is not kept: its constructor wires the back button, which is all it is
        // needed for.
        MusicArtistHeaderContainer(view, this)
        view.findViewById<TextView>(R.id.music_artist_title).text = arguments?.getString(KEY_TITLE)
        val list = view.findViewById<RecyclerView>(R.id.music_artist_list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Asks for more once the last visible row is one of the final two: with 10 rows,
                // that is position 8 or 9.
                if (last >= adapter.itemCount - 2 && model.hasNextPage()) model.loadMore()
            }
        })
        return view
    }

    override fun onStart() {
        super.onStart()
        model.onStart()
    }

    override fun onStop() {
        super.onStop()
        model.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(model.onSaveInstanceState())
    }

    /**
     * Posts the refresh to the main thread, so the model may call back from any thread.
     */
    private fun update() = AndroidSchedulers.mainThread().scheduleDirect { adapter.notifyDataSetChanged() }

    /**
     * let turns the returned Disposable into Unit to fit the listener's signature.
     */
    override fun onSectionsLoaded(model: MusicSectionsModel) = update().let { }

    override fun onMoreSectionsLoaded(model: MusicSectionsModel) = update().let { }

    override fun onLoadingError(model: MusicSectionsModel, e: VKApiExecutionException) {}

    override fun onLoadMoreError(model: MusicSectionsModel, e: VKApiExecutionException) {}

    override fun onSectionDataChanged(section: Section, data: Any) = update().let { }

    override fun onRefreshRequested() = model.refresh()

    private inner class SectionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // There are no rows while the model has no sections, so binding below starts only once
        // they exist.
        override fun getItemCount() = model.sections?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val section = model.sections!![position]
            val text = holder.itemView as TextView
            if (section.type == Section.Type.fake_audio) {
                val track = section.audios[section.position]
                text.text = track.toString()
                // Plays the whole section, starting at this track.
                text.setOnClickListener { model.playSection(section, track, true) }
            } else {
                text.text = section.title
                // Holders are reused, so a title row must drop a click listener left by an earlier
                // track row.
                text.setOnClickListener(null)
            }
        }
    }

    class Builder(artistId: String, title: String?) : Navigator(MusicArtistFragment::class.java) {
        init {
            args.putString(KEY_ARTIST, artistId)
            args.putString(KEY_TITLE, title)
        }
    }

    companion object {
        const val KEY_ARTIST = "artist_id"
        const val KEY_TITLE = "title"

        /** Opens the page of the track's artist; a track with no artist id has none. */
        @JvmStatic
        fun open(context: Context, track: MusicTrack) {
            track.artistId?.let { Builder(it, track.artist).open(context) }
        }
    }
}
