package com.vk.im.ui.components.attaches_history.attaches.model.audio

import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.ui.views.adapter.ListItem

/** An audio of the history with its playback state. */
data class AudioAttachListItem(val attach: AttachAudio, val state: State) : ListItem {
    enum class State { EMPTY, PLAYING, PAUSED }
}
