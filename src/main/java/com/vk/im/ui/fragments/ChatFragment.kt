/*
 * Runs the chat screen for one dialog. onCreateView builds the header components and their
 * controller, the new-contact bar, the message list and the composer. It then subscribes to engine
 * events for this dialog and wires the send button. Engine calls run on io threads and return to
 * the main thread. Event and reply-lookup subscriptions end in onDestroyView, and the send state
 * is saved for recreation. As ImUiBridges, it logs profile and call requests and routes dialog,
 * settings and menu opening through Navigator.
 */
package com.vk.im.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgGetByIdExtCmd
import com.vk.im.engine.commands.messages.MsgSendCmd
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.MsgIdType
import com.vk.im.engine.events.OnDialogUpdateEvent
import com.vk.im.engine.events.OnMsgUpdateEvent
import com.vk.im.ui.components.msg_send.MsgDraft
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.ImUi
import com.vk.im.ui.R
import com.vk.im.ui.bridges.ImUiBridges
import com.vk.im.ui.components.dialog_bar.DialogBarComponent
import com.vk.im.ui.components.dialog_header.DialogHeaderController
import com.vk.im.ui.components.dialog_header.DialogHeaderVc
import com.vk.im.ui.components.dialog_header.actions.DialogHeaderActionsComponent
import com.vk.im.ui.components.dialog_header.edit.DialogHeaderEditComponent
import com.vk.im.ui.components.dialog_header.info.DialogHeaderInfoComponent
import com.vk.im.ui.components.msg_list.MsgListComponent
import com.vk.im.ui.components.msg_send.MsgSendState
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback
import com.vk.navigation.Navigator

/**
 * The chat: the header (info, or actions while an attach is selected), the bar of a new contact,
 * the message list that follows the engine's changes (the header its dialog's), and the composer (its draft kept across recreation). The header's clicks go on
 * through [ImUiBridges]: the title to the chat settings, the menu to the attachment history.
 */
class ChatFragment : Fragment(), ImUiBridges, ImUiBridges.CloseCallback, MsgListAdapterCallback {
    /**
     * Read from arguments on each access: a missing bundle throws, and a missing key gives 0.
     */
    val dialogId: Int get() = arguments!!.getInt(ARG_DIALOG)
    /**
     * These lateinit properties are set in onCreateView; reading them earlier throws.
     */
    lateinit var header: DialogHeaderVc
    lateinit var info: DialogHeaderInfoComponent
    lateinit var actions: DialogHeaderActionsComponent
    lateinit var msgList: MsgListComponent
    lateinit var dialogBar: DialogBarComponent
    var sendState: MsgSendState? = null
        private set
    private var events: Disposable? = null
    /**
     * Reply lookups are collected here so onDestroyView can cancel them together.
     */
    private val requests = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.vkim_chat, container, false)
        val engine = ImUi.engine(inflater.context)
        // Saved state wins, so a recreated screen keeps its draft; otherwise a fresh state is made
        // for this dialog.
        sendState = savedInstanceState?.getParcelable(KEY_SEND) ?: MsgSendState(dialogId)
        info = DialogHeaderInfoComponent(engine, dialogId)
        actions = DialogHeaderActionsComponent(engine, dialogId)
        val edit = DialogHeaderEditComponent()
        header = DialogHeaderVc(info, actions, edit, root, savedInstanceState)
        // The trailing lambda given to the controller switches the header back to info.
        val controller = DialogHeaderController(inflater.context, this, this) { header.showInfo(true) }
        info.callback = controller.InfoCallback()
        edit.callback = controller.EditCallback()
        actions.onCancel = { header.showInfo(true) }
        // Unpinning in the header detaches the pinned message from the list.
        info.onUnpinClick = { msgList.detachPinnedMsg() }
        header.showInfo(false)
        dialogBar = DialogBarComponent(engine, dialogId, root.findViewById<TextView>(R.id.vkim_dialog_bar)!!)
        dialogBar.updateAllByCache()
        msgList = MsgListComponent(engine, dialogId, root.findViewById<RecyclerView>(R.id.vkim_msg_list)!!)
        msgList.callback = this
        // Only the first creation jumps to the message id from the search arguments. Opening with
        // id 500 passes 500 that first time and 0 after any recreation.
        msgList.load(fetch = true, atVkId = if (savedInstanceState == null) arguments!!.getInt(MsgSearchFragment.ARG_MSG_VK_ID) else 0)
        // Events are handled on the main thread. Message updates for this dialog refresh the
        // changed messages, updates to this dialog redraw the header info, and events for other
        // dialogs are ignored.
        events = engine.events.observeOn(AndroidSchedulers.mainThread()).subscribe { e ->
            if (e is OnMsgUpdateEvent && e.dialogId == dialogId) msgList.onMsgsChanged(e.msgLocalIds)
            else if (e is OnDialogUpdateEvent && e.dialogs.contains(dialogId)) info.show()
        }
        val input = root.findViewById<EditText>(R.id.vkim_input)!!
        // Set before the watcher is added, so restoring the draft does not write it back.
        input.setText(sendState!!.draft.text)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each edit replaces the whole draft with the current text.
                sendState?.draft = MsgDraft(s.toString())
            }
        })
        root.findViewById<View>(R.id.vkim_send)!!.setOnClickListener { send(engine, input) }
        return root
    }

    /** Sends the typed text through the engine (on a worker) and shows the message; an empty text sends nothing. */
    private fun send(engine: ImEngine, input: EditText) {
        // Only surrounding whitespace is trimmed, so "  hi " sends "hi".
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        // Clearing the input also runs the watcher, so the saved draft becomes empty before the
        // send starts.
        input.setText("")
        // On success the list reloads only if the view still exists; a failure goes to the list's
        // error handler.
        Single.fromCallable { engine.submitBlocking(MsgSendCmd(dialogId, text)) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (view != null) msgList.load() }, { msgList.handleError(it) })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the draft state that onCreateView restores.
        outState.putParcelable(KEY_SEND, sendState)
    }

    override fun onDestroyView() {
        events?.dispose()
        // clear disposes pending reply lookups but keeps the container usable for a new view.
        requests.clear()
        header.releaseAll()
        super.onDestroyView()
    }

    override fun onClose() {
        // Closing the chat ends its whole activity.
        activity?.finish()
    }

    /** A long click selects the attach: the header shows the actions. */
    override fun onAttachLongClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach): Boolean {
        actions.selectedCount = 1
        header.showActions(true)
        // Returning true consumes the long click.
        return true
    }

    /** A tapped reply: its message, by id with its senders, is shown in the chat (loaded back to it where older). */
    override fun onNestedMsgClick(msg: Msg, nestedMsg: NestedMsg) {
        // Finds the forwarded message by time and sender, taking the first when several match. A
        // non-user message, or no match, does nothing.
        val vkId = (msg as? MsgFromUser)?.nested?.firstOrNull { it.time == nestedMsg.time && it.from == nestedMsg.from }?.vkId ?: return
        val engine = ImUi.engine(requireContext())
        // Fetched with Source.ACTUAL. The list jumps only when the loaded message is in this
        // dialog, and errors go to the list.
        Single.fromCallable { engine.submitBlocking(MsgGetByIdExtCmd(MsgIdType.VK_ID, vkId, Source.ACTUAL)) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r -> if (r.msgs.get(vkId)?.dialogId == dialogId) msgList.showMsg(vkId) }, { msgList.handleError(it) })
            .let { requests.add(it) }
    }
    /**
     * Plain clicks and upload clicks on attaches do nothing here.
     */
    override fun onAttachClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) {}
    override fun onAttachUploadClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach) {}

    override fun users() = object : ImUiBridges.UsersBridge {
        // Profile and call requests are only logged.
        override fun openProfile(context: Context, profileId: Int) {
            Log.i(TAG, "profile $profileId")
        }
    }

    override fun calls() = object : ImUiBridges.CallsBridge {
        override fun start(context: Context, peerId: Int, source: String, video: Boolean) {
            Log.i(TAG, "call $peerId from $source, video $video")
        }
    }

    override fun dialogs() = object : ImUiBridges.DialogsBridge {
        // Opening another dialog starts a new chat screen through the same builder.
        override fun open(context: Context, dialogId: Int) = builder(dialogId).open(context)
        override fun openInfo(context: Context, dialog: DialogExt) =
            Navigator(ChatSettingsFragment::class.java).apply { args.putInt(ARG_DIALOG, dialog.dialog.id) }.open(context)
        // The menu opens the attachment history, which reads the id back from ARG_DIALOG.
        override fun openMenu(context: Context, dialog: DialogExt) =
            Navigator(AttachesHistoryFragment::class.java).apply { args.putInt(ARG_DIALOG, dialog.dialog.id) }.open(context)
    }

    companion object {
        /**
         * Shared key: AttachesHistoryFragment also reads its dialog id from it.
         */
        const val ARG_DIALOG = "dialog_id"
        private const val KEY_SEND = "msg_send_state"
        private const val TAG = "ChatFragment"

        @JvmStatic
        fun builder(dialogId: Int) = Navigator(ChatFragment::class.java).apply { args.putInt(ARG_DIALOG, dialogId) }
    }
}
