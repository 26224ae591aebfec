/*
 * Updates the model's playlist list in place when a playlist event arrives, then tells the model's
 * listeners what changed. Playlists are found with indexOf, so equality decides which row an event
 * concerns.
 */
package com.vk.music.playlist

import com.vk.music.engine.ObservableModel
import com.vk.music.engine.events.PlaylistAddedEvent
import com.vk.music.engine.events.PlaylistEvent
import com.vk.music.engine.events.PlaylistRemovedEvent
import com.vk.music.model.PlaylistsModel
import io.reactivex.functions.Consumer

/**
 * Applies music-wide playlist events to a loaded playlists model.
 */
internal class MusicEventsConsumer(val model: MusicPlaylistsModelImpl) : Consumer<PlaylistEvent> {

    override fun accept(event: PlaylistEvent) {
        // A model with no list yet, or a list that is not an ArrayList, ignores the event.
        val list = model.playlists as? ArrayList ?: return
        val index = list.indexOf(event.playlist)
        // The first matching branch wins, so an added event for a playlist already listed does
        // nothing instead of replacing it.
        when {
            event is PlaylistRemovedEvent -> if (index >= 0) model.notifyListeners(RemovePlaylistAction(list, this, index))
            event is PlaylistAddedEvent -> if (index < 0) {
                list.add(0, event.playlist)
                model.notifyListeners(object : ObservableModel.ModelObserver<PlaylistsModel.Listener> {
                    override fun dispatch(listener: PlaylistsModel.Listener) = listener.onPlaylistAdded(model, event.playlist)
                })
            }
            index >= 0 -> {
                list[index] = event.playlist
                model.notifyListeners(PlaylistEventAction(this, index, event))
            }
        }
    }
}
