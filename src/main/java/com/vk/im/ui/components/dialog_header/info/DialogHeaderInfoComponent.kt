package com.vk.im.ui.components.dialog_header.info

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.vk.im.engine.ImEngine
import com.vk.im.engine.internal.api_commands.messages.MessagesDeleteConversationApiCmd
import com.vk.im.engine.models.EntityWithId
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.R
import com.vk.im.ui.components.common.ViewComponent
import com.vk.im.ui.components.dialog_header.info.a.LoadInitCmd
import com.vk.im.ui.components.viewcontrollers.dialog_header.info.RefreshInfo
import com.vk.im.ui.formatters.OnlineFormatter

interface DialogHeaderInfoComponentCallback {
    fun onCloseClick(dialogId: Long)
    fun onMemberClick(user: Member)
    fun onMemberCallClick(user: Member, video: Boolean)
    fun onDialogInfoClick(dialog: DialogExt)
    fun onDialogMenuClick(dialog: DialogExt)
    fun onDialogOpenClick(dialogId: Long)
}

/** What the info panel knows. */
class State(var dialogExt: DialogExt, var syncState: SyncState? = null, var isRefreshing: Boolean = false) {
    val dialog: Dialog? get() = dialogExt.dialog.entity
}

/**
 * The header's info panel: the dialog title and a subtitle (the peer's online status, or the
 * connection state while not connected), and the pinned message with its unpin control. A click on the
 * title opens the dialog info, on the close arrow closes the chat, on "clear history" clears it.
 */
class DialogHeaderInfoComponent(private val engine: ImEngine, private val dialogId: Int) : ViewComponent() {
    var callback: DialogHeaderInfoComponentCallback? = null
    var state = State(DialogExt(EntityWithId(dialogId, null, 0), ProfilesInfo()))
        private set
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var pinnedView: TextView? = null
    private var unpinView: View? = null
    /** The unpin control beside the pinned message. */
    var onUnpinClick: (() -> Unit)? = null
    var lastError: Throwable? = null
        private set
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCreateView(context: Context, container: ViewGroup, stub: ViewStub?, savedState: Bundle?): View {
        val v = stub!!.inflate()
        titleView = v.findViewById(R.id.title)
        subtitleView = v.findViewById(R.id.vkim_subtitle)
        pinnedView = v.findViewById(R.id.vkim_pinned)
        unpinView = v.findViewById<View>(R.id.vkim_unpin)!!.apply { setOnClickListener { onUnpinClick?.invoke() } }
        v.findViewById<View>(R.id.vkim_clear)!!.setOnClickListener { clearDialog() }
        v.findViewById<View>(R.id.vkim_close)!!.setOnClickListener { callback?.onCloseClick(dialogId.toLong()) }
        titleView!!.setOnClickListener { callback?.onDialogInfoClick(state.dialogExt) }
        v.findViewById<View>(R.id.vkim_menu)!!.setOnClickListener { callback?.onDialogMenuClick(state.dialogExt) }
        return v
    }

    /** Loads the dialog and who is typing on a worker (a missing dialog is fetched), then shows them. */
    override fun onShow() {
        disposables.add(io.reactivex.Single.fromCallable { engine.submitBlocking(LoadInitCmd(dialogId, this)) to engine.environment.storageManager.dialogs.entryManager.getPinnedMsg(dialogId) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ (r, pinned) ->
                state = State(DialogExt(EntityWithId(dialogId, r.dialogs.value, r.dialogs.value?.lastMsgVkId ?: 0), r.profiles),
                    engine.syncState, r.dialogs.isExpired)
                UpdateMembersFunction(this).invoke(r.profiles)
                showPinned(pinned)
            }, { e -> PinnedMsgShowErrorFunction(this).invoke(e) }))
    }

    fun onLoadMemberSuccess(profiles: ProfilesInfo) {
        state = State(DialogExt(state.dialogExt.dialog, profiles), state.syncState, state.isRefreshing)
        val view = view ?: return
        val info = VcUtils.toDialogInfo(state)
        titleView?.text = info.dialog?.title?.ifEmpty { null } ?: profiles.users.get(dialogId)?.let { it.firstName + " " + it.lastName } ?: ""
        val refresh = VcUtils.toRefreshInfo(state)
        subtitleView?.text = if (refresh == RefreshInfo.CONNECTED || state.syncState == null) {
            OnlineFormatter(view.context).formatMember(Member(MemberType.USER, dialogId), profiles)
        } else {
            refresh.name.lowercase().replace('_', ' ')
        }
    }

    /** The pinned message's text and time under the title; none hides it. */
    private fun showPinned(pm: com.vk.im.engine.models.messages.PinnedMsg?) {
        val v = pinnedView ?: return
        v.visibility = if (pm == null) View.GONE else View.VISIBLE
        unpinView?.visibility = v.visibility
        v.text = pm?.let { it.text + " \u00B7 " + com.vk.im.ui.formatters.PinnedMsgTimeFormatter(v.context).format(it.time) } ?: ""
    }

    /**
     * Clears the dialog's history on the server, on a worker; once that succeeds the header shows
     * again. The long poll's event takes the messages out of the stored and the open chat.
     */
    fun clearDialog() {
        io.reactivex.Single.fromCallable { engine.environment.apiManager.execute(MessagesDeleteConversationApiCmd(dialogId, true)) == 1 }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ ClearDialogSuccessFunction(this).invoke(it) }, { e -> lastError = e })
    }

    fun onClearDialogSuccess(success: Boolean) {
        if (success && isShown) onShow()
    }

    override fun release() {
        disposables.clear()
        super.release()
    }

    fun onPinnedMsgShowError(e: Throwable) {
        lastError = e
    }
}
