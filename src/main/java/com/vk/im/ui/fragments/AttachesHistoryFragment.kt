/*
 * Lists the audio and document attachments from one dialog's recent messages. onCreateView builds
 * a list on a two-delegate adapter, subscribes it to the model's items, and loads up to 200
 * messages on an io thread. Back on the main thread, the result is flattened into history and
 * given to the model. Audio clicks change the model's play state and push the same history again
 * so the rows redraw; document clicks only record the doc.
 */
package com.vk.im.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.im.engine.models.attaches.AttachAudio
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.HistoryAttach
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.ImUi
import com.vk.im.ui.R
import com.vk.im.ui.components.attaches_history.attaches.adapter.delegates.AudioAttachCallback
import com.vk.im.ui.components.attaches_history.attaches.adapter.delegates.AudioAttachViewTypeDelegate
import com.vk.im.ui.components.attaches_history.attaches.adapter.delegates.DocAttachCallback
import com.vk.im.ui.components.attaches_history.attaches.adapter.delegates.DocAttachViewTypeDelegate
import com.vk.im.ui.components.attaches_history.attaches.model.HistoryAttachesModel
import com.vk.im.ui.components.attaches_history.attaches.model.audio.AudioAttachListItem
import com.vk.im.ui.components.msg_list.MsgHistoryLoadCmd
import com.vk.im.ui.views.adapter.DelegateAdapter
import io.reactivex.disposables.Disposable

/**
 * A dialog's attachment history: its audios and documents, latest first. A click on an audio
 * plays it, a second one pauses it.
 */
class AttachesHistoryFragment : Fragment(), AudioAttachCallback, DocAttachCallback {
    val model = HistoryAttachesModel()
    /**
     * Kept so a click can rebuild the items without loading again; it stays empty until the load
     * succeeds.
     */
    private var history: List<HistoryAttach> = emptyList()
    private var subscription: Disposable? = null
    private var loading: Disposable? = null
    var openedDoc: AttachDoc? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.vkim_recycler, container, false) as RecyclerView
        val audio = AudioAttachViewTypeDelegate().also { it.callback = this }
        val docs = DocAttachViewTypeDelegate(inflater.context).also { it.callback = this }
        val adapter = DelegateAdapter(listOf(audio, docs))
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        // Each emission replaces the adapter's items, so the model decides what the list shows.
        subscription = model.observeItems().subscribe { adapter.items = it }
        // Needs the dialog id under ChatFragment.ARG_DIALOG; a missing arguments bundle throws.
        val dialogId = arguments!!.getInt(ChatFragment.ARG_DIALOG)
        val engine = ImUi.engine(inflater.context)
        // The command's message list is reversed. Then only user messages count, and each of their
        // audio or doc attaches becomes one item carrying the message's vkId and time.
        loading = io.reactivex.Single.fromCallable { engine.submitBlocking(MsgHistoryLoadCmd(dialogId, 200)).msgs.reversed() }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ msgs ->
                history = msgs.filterIsInstance<MsgFromUser>().flatMap { m ->
                    m.attaches.filter { it is AttachAudio || it is AttachDoc }.map { HistoryAttach(it, m.vkId, m.time) }
                }
                model.setItems(history)
            }, { android.util.Log.w("AttachesHistory", "history of $dialogId failed", it) })
        return list
    }

    override fun onDestroyView() {
        // Both subscriptions end with the view, so a late load or emission no longer reaches the
        // old adapter.
        subscription?.dispose()
        loading?.dispose()
        super.onDestroyView()
    }

    override fun onAudioClick(item: AudioAttachListItem, position: Int) {
        // Clicking the playing item pauses it. Clicking any other item, or a paused one, sets
        // paused to false.
        model.paused = item.state == AudioAttachListItem.State.PLAYING
        model.playing = item.attach
        model.setItems(history)
    }

    override fun onDocClick(doc: AttachDoc, position: Int) {
        openedDoc = doc
    }
}
