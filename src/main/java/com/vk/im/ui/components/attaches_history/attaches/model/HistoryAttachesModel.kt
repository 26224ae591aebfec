/*
 * Keeps the paged state in a BehaviorSubject seeded with an empty PageLoadingState, so
 * currentState and new subscribers of observeItems get a state from the start. The mapper reads
 * playing and paused each time it runs, so rows already mapped keep their state until they are
 * mapped again.
 */
package com.vk.im.ui.components.attaches_history.attaches.model

import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.HistoryAttach
import com.vk.im.ui.components.attaches_history.attaches.model.audio.AudioAttachListItem
import com.vk.im.ui.components.attaches_history.attaches.model.simple.SimpleAttachListItem
import com.vk.im.ui.components.attaches_history.attaches.pagination.PageLoadingState
import com.vk.im.ui.views.adapter.ListItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The attaches of a dialog's history as list rows: audios with their playback state ([playing]
 * plays, or is paused), the rest as simple rows.
 */
class HistoryAttachesModel : BaseAttachesModel<ListItem>() {
    private val subject = BehaviorSubject.createDefault(PageLoadingState<ListItem>())
    var playing: AttachAudio? = null
    var paused = false

    override fun getMapper(): (HistoryAttach) -> ListItem = { h ->
        val a = h.attach
        if (a is AudioAttach) AudioAttachListItem(a, when {
            // If playing is audio X and paused is false, X maps to PLAYING and every other audio
            // to EMPTY. If paused is true, X maps to PAUSED. If playing is null, every audio maps
            // to EMPTY.
            a != playing -> AudioAttachListItem.State.EMPTY
            paused -> AudioAttachListItem.State.PAUSED
            else -> AudioAttachListItem.State.PLAYING
        }) else SimpleAttachListItem(h)
    }

    override fun getSubject() = subject

    override fun currentState(): PageLoadingState<ListItem> = subject.value!!

    override fun observeItems(): Observable<List<ListItem>> = subject.map { it.items }
}

/**
 * A private alias of AttachAudio, used by the mapper's type check.
 */
private typealias AudioAttach = AttachAudio
