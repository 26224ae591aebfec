/*
 * Shows and edits one chat's settings. onCreateView builds the screen and starts load. Every
 * server or engine call goes through background, which runs it on an IO thread and delivers either
 * the result or a failure toast on the main thread. Results land in the public fields settings,
 * inviteLink and left, and each step ends by rebinding views, showing a dialog, reloading or
 * finishing the activity. All pending work sits in one CompositeDisposable that onDestroyView
 * clears, so no callback reaches views that are gone. The photo picker round-trips through
 * startActivityForResult with REQUEST_PHOTO and onActivityResult.
 */
package com.vk.im.ui.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.vk.api.internal.MethodCall
import com.vk.im.engine.internal.api_commands.messages.MessagesDeleteConversationApiCmd
import com.vk.im.engine.internal.api_commands.messages.MessagesGetInviteLinkApiCmd
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.ui.ImUi
import com.vk.im.ui.R
import com.vk.im.ui.components.chat_settings.ChatAvatarChangeCmd
import com.vk.im.ui.components.chat_settings.ChatSettings
import com.vk.im.ui.components.chat_settings.ChatSettingsLoadCmd
import com.vk.im.ui.components.chat_settings.vc.ChatSettingsVc
import com.vk.im.ui.components.chat_settings.vc.ChatSettingsVcCallback
import com.vk.im.ui.views.avatars.AvatarView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A chat's settings, loaded from the server on a worker: photo (a tap picks a new one), title,
 * members on the server, the invite link (and a new one), delete the conversation, leave. Leaving
 * asks the server (messages.removeChatUser for the signed-in user) and closes the screen; what the
 * server refuses is shown.
 */
class ChatSettingsFragment : Fragment(), ChatSettingsVcCallback {
    lateinit var vc: ChatSettingsVc
        private set
    /**
     * Read from the fragment arguments on every access; without arguments the !! throws.
     */
    val dialogId: Int get() = arguments!!.getInt(ChatFragment.ARG_DIALOG)
    /**
     * Becomes true only after the server accepts the leave request.
     */
    var left = false
        private set
    var settings: ChatSettings? = null
        private set
    var inviteLink: String? = null
        private set
    /**
     * Holds every pending background call; clear disposes them and leaves the container usable
     * again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        vc = ChatSettingsVc(inflater, root)
        vc.callback = this
        // The picked image comes back to onActivityResult under REQUEST_PHOTO.
        vc.titleAvatar.itemView.findViewById<View>(R.id.image)!!.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
        }
        // Inflated with root for its layout params but attached by hand, so it sits after whatever
        // root holds at this point.
        inflater.inflate(R.layout.vkim_chat_settings_delete, root, false).also { root.addView(it) }.setOnClickListener { onDeleteClick() }
        load()
        return root
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Also runs again after a new photo is uploaded, so it rebinds everything from scratch.
     */
    private fun load() = background({ ImUi.engine(it).submitBlocking(ChatSettingsLoadCmd(dialogId)) }) { s ->
        settings = s
        vc.bind(s.dialog, s.membersCount)
        val avatar = vc.titleAvatar.itemView.findViewById<AvatarView>(R.id.image)!!
        avatar.bindDialog(s.dialog, ProfilesSimpleInfo())
        // Binds only when the settings carry a photo; the cache key holds both dialogId and the
        // photo value, so a changed photo gets a new cache entry.
        s.photo?.let { avatar.bindImages(listOf(Image(100, 100, it)), "chat-$dialogId-$it", avatar.layoutParams.width, 0) }
    }

    /** Runs [work] on a worker and hands its result to [show] on the main thread; a failure is shown. */
    private fun <T : Any> background(work: (Context) -> T, show: (T) -> Unit) {
        // Taken once on the calling thread, since requireContext throws once detached; the
        // application context also serves the error toast.
        val context = requireContext().applicationContext
        // T is non-null because RxJava's fromCallable turns a null result into an error.
        disposables.add(Single.fromCallable { work(context) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(show) { e -> Toast.makeText(context, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() })
    }

    override fun onLeaveSubmit() {
        // chat_id is dialogId minus CHAT_OFFSET, e.g. 2000000005 - 2000000000 = 5.
        val call = MethodCall.Builder().method("messages.removeChatUser").args("chat_id", dialogId - CHAT_OFFSET)
            .args("user_id", ImUi.currentUserId()).version("5.93").build()
        background({ ImUi.engine(it).environment.apiManager.execute(call) }) {
            // activity is null if the fragment was detached meanwhile; then only the flag changes.
            left = true
            activity?.finish()
        }
    }

    override fun onInviteClick() = invite(false)

    /** Shows the chat's invite link ([reset]: a new one), to copy or to reset. */
    private fun invite(reset: Boolean): Unit = background({ ImUi.engine(it).environment.apiManager.execute(MessagesGetInviteLinkApiCmd(dialogId, reset, true)) }) { link ->
        inviteLink = link
        // The link is still stored when detached, but no dialog is shown.
        val context = activity ?: return@background
        AlertDialog.Builder(context).setTitle(R.string.vkim_invite).setMessage(link)
            .setPositiveButton(R.string.vkim_invite_copy) { _, _ ->
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(link, link))
            }
            .setNeutralButton(R.string.vkim_invite_reset) { _, _ -> invite(true) }
            .show()
    }

    private fun onDeleteClick() = background({ ImUi.engine(it).environment.apiManager.execute(MessagesDeleteConversationApiCmd(dialogId, true)) }) {
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Other request codes, a cancelled pick or a result without a URI go to the default
        // handling.
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || uri == null) return super.onActivityResult(requestCode, resultCode, data)
        // The whole image is read into memory on the worker, and a null stream fails the !! and
        // shows as a toast; after the upload succeeds, load runs again to show the new photo.
        background({ c ->
            val bytes = c.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            ImUi.engine(c).submitBlocking(ChatAvatarChangeCmd(dialogId, bytes))
        }) { load() }
    }

    private companion object {
        const val CHAT_OFFSET = 2000000000
        const val REQUEST_PHOTO = 1
    }
}
