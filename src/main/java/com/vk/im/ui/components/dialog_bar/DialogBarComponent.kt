package com.vk.im.ui.components.dialog_bar

import android.view.View
import android.widget.TextView
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsGetByIdArgs
import com.vk.im.engine.commands.dialogs.DialogsGetByIdCmd
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.MsgRequestStatus
import com.vk.im.engine.models.Source
import com.vk.im.ui.R
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.api.internal.MethodCall
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The bar above a chat from someone new: shown while the dialog's message request is pending; a
 * click accepts the request (stored in the dialog) and hides the bar.
 */
class DialogBarComponent(private val engine: ImEngine, private val dialogId: Int, private val view: TextView) {
    var lastError: Throwable? = null
        private set
    var isBarShown = false
        private set

    init {
        view.setOnClickListener { startHideBar() }
    }

    /** Reads the dialog from the cache and shows its bar text, if any. */
    fun updateAllByCache() {
        try {
            val dialog = engine.submitBlocking(DialogsGetByIdCmd(DialogsGetByIdArgs(dialogId, Source.CACHE, false, this))).get(dialogId)
            bind(dialog)
        } catch (e: Exception) {
            DialogBarComponentUpdateAllByCacheCallback(this).invoke(e)
        }
    }

    private fun bind(dialog: Dialog?) {
        isBarShown = dialog?.requestStatus == MsgRequestStatus.PENDING
        view.setText(R.string.vkim_bar_request)
        view.visibility = if (isBarShown) View.VISIBLE else View.GONE
    }

    /** Accepts the request on a worker; the bar hides once the server took it. */
    fun startHideBar() {
        if (!isBarShown) return
        Single.fromCallable { engine.submitBlocking(AcceptRequestCmd(dialogId)) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ DialogBarComponentStartHideBarCallback(this).invoke(it) }, { lastError = it })
    }

    fun onHideBarSuccess(success: Boolean) {
        if (!success) return
        isBarShown = false
        view.visibility = View.GONE
    }

    fun onUpdateAllByCacheError(e: Throwable) {
        lastError = e
        bind(null)
    }
}

/**
 * Accepts the dialog's message request on the server, then marks it accepted, no longer counted in
 * REQUESTS; the long poll fetches and stores the dialog before or after both, not between them.
 */
class AcceptRequestCmd(private val dialogId: Int) : BaseImEngineCmd<Boolean>() {
    override fun run(env: ImEnvironment): Boolean = synchronized(env.storageManager.dialogs.entryManager.serverLock) {
        env.apiManager.execute(MethodCall.Builder().method("messages.acceptMessageRequest").args("peer_id", dialogId).version("5.93").build())
        val dialogs = env.storageManager.dialogs
        if (dialogs.entryManager.getStatus(dialogId) == MsgRequestStatus.PENDING) dialogs.counters.increment(DialogsFilter.REQUESTS, -1)
        dialogs.entryManager.setStatus(dialogId, MsgRequestStatus.ACCEPTED)
        true
    }
}
