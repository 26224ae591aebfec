/*
 * Adapter for picking tracks to attach. Clicking a row toggles its track in the host's
 * attachedTracks list, and the row's activated state shows whether the track is in that list. Each
 * holder is given that same list.
 */
package com.vk.music.ui.track

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.attach.a.AttachMusicController
import com.vk.music.ui.common.MusicAdapter
import com.vk.music.ui.common.MusicHolderBuilder

class MusicSelectableAdapter(private val hostController: AttachMusicController.AttachHost) : MusicAdapter<MusicTrack, MusicSelectableTrackViewHolder>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = getItem(position).getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicSelectableTrackViewHolder {
        // layout resource of the selectable track item
        val inflate = LayoutInflater.from(parent.context).inflate(2131493487, parent, false)
        val holderBuilder3 = MusicHolderBuilder<MusicTrack>().setItemView(inflate)
        // The wrapped holder is built on the same inflated view that gets the click listener
        // below.
        val selectableAdapter = MusicSelectableTrackViewHolder(holderBuilder3.createViewHolder(parent), hostController.attachedTracks)
        inflate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val item = selectableAdapter.item
                // A click before the first bind finds no item and does nothing.
                if (item != null) {
                    val totalTracks = hostController.attachedTracks
                    // For example, a track not yet in the list is added and the row turns
                    // activated. A second click removes it and clears that state.
                    val selected = !totalTracks.contains(item)
                    if (selected) {
                        totalTracks.add(item)
                    } else {
                        totalTracks.remove(item)
                    }
                    inflate.isActivated = selected
                }
            }
        })
        return selectableAdapter
    }
}
