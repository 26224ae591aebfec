/*
 * Keeps the selection count, the cached dialog and the delete-for-everyone flag of one dialog for
 * the actions panel. The first onShow subscribes to engine events on the main thread through
 * EventConsumerImpl. Each show runs load, which submits LoadAllByCacheCmd blocking and then binds.
 * The invalidate and dialog update handlers call load again, and release disposes the
 * subscription.
 */
package com.vk.im.ui.components.dialog_header.actions

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.R
import com.vk.im.ui.components.common.ViewComponent
import com.vk.im.ui.components.dialog_header.actions.a.LoadAllByCacheCmd

/**
 * The header's actions panel, shown while messages are selected: how many, and whether they may
 * be deleted for everyone. It reloads from the cache when the engine says its data changed (from its first showing on).
 */
class DialogHeaderActionsComponent(private val engine: ImEngine, private val dialogId: Int) : ViewComponent() {
    var selectedCount = 0
        set(value) {
            field = value
            // A change shows at once once the view exists. Before that, textView is null, so only
            // the field changes until a later load binds it.
            bind()
        }
    var dialog: Dialog? = null
        private set
    var canDeleteForAll = false
        private set
    var lastError: Throwable? = null
        private set
    /** The cancel cross: leaves the selection. */
    var onCancel: (() -> Unit)? = null
    private var textView: TextView? = null

    override fun onCreateView(context: Context, container: ViewGroup, stub: ViewStub?, savedState: Bundle?): View =
        stub!!.inflate().also { v ->
            textView = v.findViewById(R.id.text)
            v.findViewById<View>(R.id.vkim_actions_cancel)!!.setOnClickListener { onCancel?.invoke() }
        }

    private var events: io.reactivex.disposables.Disposable? = null

    override fun onShow() {
        // The null check stops repeated shows from adding a second subscription.
        if (events == null) events = engine.events.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(EventConsumerImpl(this))
        load()
    }

    override fun release() {
        events?.dispose()
        super.release()
    }

    private fun load() {
        try {
            // Blocks the calling thread, which is the main thread both for onShow and for the
            // event handlers observed there.
            val r = engine.submitBlocking(LoadAllByCacheCmd(dialogId))
            dialog = r.dialogsById.get(dialogId)
            canDeleteForAll = r.canDeleteForAll
        } catch (e: Exception) {
            // On failure, dialog and canDeleteForAll keep their earlier values, and bind still
            // runs so the count stays current.
            CopyToClipboardErrorHandler(this).invoke(e)
        }
        bind()
    }

    private fun bind() {
        textView?.text = selectedCount.toString()
    }

    fun onCopyToClipboardError(e: Throwable) {
        lastError = e
    }

    fun onImEngineInvalidate() = load()

    fun onCacheInvalidate() = load()

    fun onDialogUpdate(dialogs: EntityIntMap<Dialog>) {
        // Reloads only when the updated dialogs include this one.
        if (dialogs.contains(dialogId)) load()
    }

    fun onDeleteForAllFlagUpdate(flag: Boolean) {
        // Sets the flag without a reload or a rebind, since bind shows only the count.
        canDeleteForAll = flag
    }
}
