/*
 * Builds the playlist editor's track rows and their Builder. Each row wraps a holder made from the
 * editable item layout in a MusicEditPlaylistTrackItemsAdapter that reads the model's removed set.
 * A tap on the row's action button passes its track to the callback and then rebinds the row.
 */
package com.vk.music.ui.track

import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.model.EditPlaylistModel
import com.vk.music.ui.common.MusicAdapter
import com.vk.music.ui.common.MusicHolderBuilder

class MusicEditPlaylistAdapter(private val model: EditPlaylistModel, private val onActionClick: (View, MusicTrack) -> Unit) : MusicAdapter<MusicTrack, MusicEditPlaylistTrackItemsAdapter>() {

    init {
        // Stable ids from each track let RecyclerView match a row to its track when rows change.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = getItem(position).getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicEditPlaylistTrackItemsAdapter {
        // layout resource of the editable track item
        val holderBuilder3 = MusicHolderBuilder<MusicTrack>().setLayoutId(2131493488)
        val holder = holderBuilder3.createViewHolder(parent)
        val adapter = MusicEditPlaylistTrackItemsAdapter(model.removed, holder)
        adapter.actionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val item = adapter.item
                if (item != null) {
                    onActionClick(view, item)
                }
                // Rebinding the tapped row redraws its dimming and action state from model.removed
                // once the callback has run.
                this@MusicEditPlaylistAdapter.notifyItemChanged(adapter.adapterPosition)
            }
        })
        // Returning true consumes the long press, so it triggers nothing else.
        adapter.itemView.setOnLongClickListener { true }
        return adapter
    }

    class Builder {

        /**
         * build() throws UninitializedPropertyAccessException if setModel was not called first;
         * the listener defaults to a no-op.
         */
        private lateinit var model: EditPlaylistModel

        private var listener: (View, MusicTrack) -> Unit = { _, _ -> }

        fun setModel(model: EditPlaylistModel): Builder {
            this.model = model
            return this
        }

        fun setListener(listener: (View, MusicTrack) -> Unit): Builder {
            this.listener = listener
            return this
        }

        fun build(): MusicEditPlaylistAdapter {
            return MusicEditPlaylistAdapter(model, listener)
        }
    }

}
