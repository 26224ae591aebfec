/*
 * Carries one PlaylistEvent to each listener as onPlaylistUpdated, passing the model held by the
 * given MusicEventsConsumer and the event's playlist.
 */
package com.vk.music.playlist

import com.vk.music.engine.ObservableModel
import com.vk.music.engine.events.PlaylistEvent
import com.vk.music.model.PlaylistsModel

internal class PlaylistEventAction(private val owner: MusicEventsConsumer,
                                   private val position: Int,
                                   private val events: PlaylistEvent) : ObservableModel.ModelObserver<PlaylistsModel.Listener> {

    override fun dispatch(observer: PlaylistsModel.Listener) {
        observer.onPlaylistUpdated(owner.model, events.playlist)
    }
}
