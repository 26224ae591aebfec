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

    fun startHideBar() {
        val ok = isBarShown && engine.submitBlocking(AcceptRequestCmd(dialogId))
        DialogBarComponentStartHideBarCallback(this).invoke(ok)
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

/** Marks the dialog's message request accepted. */
class AcceptRequestCmd(private val dialogId: Int) : BaseImEngineCmd<Boolean>() {
    override fun run(env: ImEnvironment): Boolean {
        env.storageManager.dialogs.entryManager.setStatus(dialogId, MsgRequestStatus.ACCEPTED)
        return true
    }
}
