/*
 * Builds a reply input bar around a WriteBar with mention handling, a stickers keyboard popup and
 * a long-press send menu, and gives its text and attachments to a ReplyBarPresenter. setPresenter
 * must be called before attachTo, because attachTo reads the presenter to create the mentions
 * helper, to pass the fragment and gallery URL, and to call onViewAttached and restoreState. Until
 * attachTo succeeds, most methods do nothing or return empty text, false or 0, while the view
 * getter throws. A send from the menu shows a progress dialog that ends in either a presenter
 * callback or an error toast.
 */
package com.vk.wall.replybar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import com.vk.core.dialogs.VKProgressDialog
import com.vk.core.util.ContextExt
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.ToastUtils
import com.vk.dto.R.StringRes
import com.vk.dto.common.Attachment
import com.vk.extensions.ViewExt
import com.vk.im.ui.R
import com.vk.im.ui.views.RichEditText
import com.vk.mentions.DefaultMentionFormatter
import com.vk.mentions.MentionsEditTextHelper
import com.vk.mvp.BaseContract.BaseContractListener
import com.vk.stickers.StickersView
import com.vk.stickers.keyboard.KeyboardPopup
import com.vk.wall.replybar.ReplyBarContract.ReplyBarPresenter
import com.vk.wall.replybar.ReplyBarContract.ReplyBarViewContract
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.ui.WriteBar

class ReplyBarView : View.OnLongClickListener, ReplyBarViewContract {

    private var presenter: ReplyBarPresenter? = null
    private var writeBar: WriteBar? = null
    private var editText: EditText? = null
    private var anchorView: View? = null
    private var rootView: View? = null
    private var stickersView: StickersView? = null
    private var keyboardPopup: KeyboardPopup? = null
    private var mentionsActive: Boolean = false
    private var mentionsHelper: MentionsEditTextHelper? = null

    /**
     * Both handlers take this instance at construction, so they already exist when attachTo hands
     * them to the StickersView and WriteBar.
     */
    private val stickersListener = StickersHandler(this)
    private val writeBarListener = WriteBarHandler(this)

    fun setPresenter(presenter: ReplyBarPresenter?) {
        this.presenter = presenter
    }

    private fun inflateRootView(context: Context): View {
        val view = View.inflate(context, R.layout.writebar_attachment_fix, null)
        rootView = view
        return view
    }

    override fun setText(text: String) = writeBar?.setText(text) ?: Unit

    /**
     * Comes from the mentions helper, so it is an empty string when no presenter was set before
     * attachTo; plainText returns the raw EditText content instead.
     */
    override val msgText: CharSequence
        get() = mentionsText

    override val plainText: CharSequence
        get() = inputText

    override val attachments: List<Attachment>
        get() = writeBar?.attachments.orEmpty()

    /**
     * Throws until attachTo has run inflateRootView, the only place rootView is assigned.
     */
    override val view: View
        get() = rootView!!

    override val context: Context?
        get() = writeBar?.context

    override fun setMode(mode: Int) = writeBar?.setMode(mode) ?: Unit

    /**
     * The dialog is already showing when it is returned, and the caller must dismiss it, as both
     * callbacks in showSendProgress do. Back can cancel it, but a touch outside cannot.
     */
    override fun createProgressDialog(): VKProgressDialog {
        val progressDialog = VKProgressDialog(context)
        progressDialog.setMessage(progressDialog.context.getString(R.string.loading))
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        return progressDialog
    }

    /**
     * Runs both the WriteBar's own hide and the system keyboard hide; only the second receives the
     * ResultReceiver.
     */
    override fun hideKeyboard(r: ResultReceiver?) {
        writeBar?.hallHideKeyboard()
        KeyboardUtils.hideKeyboard(editText, r)
    }

    /**
     * Returns silently, leaving every field null, when the view has no context or no activity can
     * be found from it.
     */
    fun attachTo(view: View, savedInstanceState: Bundle?) {
        val context = view.context ?: return
        val activity = ContextExt.findActivity(context) ?: return
        val barView = WriteBar(activity)
        // The cast to RichEditText is what allows the selection change listener; a view of another
        // type under this id would throw ClassCastException.
        val editText = ViewExt.findViewById(barView, R.id.writebar_edit) as RichEditText
        editText.setSelectionChangeListener(SelectionChangeHandler(this, activity, view))
        editText.setOnKeyListener(KeyListener(this, activity, view))
        editText.setHint(R.string.writebar_hint_post)
        // Настраиваем поведение MentionsEditText
        replyBarPresenter?.let {
            // Created only when a presenter is already set; as a text watcher it sees every edit,
            // and insertMention and mentionsText depend on it.
            val helper = MentionsEditTextHelper(editText, it)
            helper.setMentionsEnabled(true)
            helper.setFormatter(DefaultMentionFormatter())
            editText.addTextChangedListener(helper)
            mentionsHelper = helper
        }
        // Caps input at 16 * 1024 = 16384 characters, replacing any filters the EditText already
        // had.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16 * 1024))
        this.editText = editText
        anchorView = ViewExt.findViewById(barView, R.id.edit_write_bar_attachment_fix)
        anchorView?.setOnLongClickListener(this)
        val stickers = StickersView(activity, stickersListener)
        keyboardPopup = KeyboardPopup(activity, view, stickers).also {
            // The hex literal is a Long in Kotlin because it exceeds the Int range; toInt keeps
            // its low 32 bits.
            it.setAnchor(barView.emojiAnchor, 0xFFEBEEF2.toInt())
            it.setListener(barView)
        }
        stickersView = stickers
        barView.setAutoSuggestPopupListener(stickersListener)
        replyBarPresenter?.let {
            barView.setFragment(it.getFragment())
            barView.setPhotoGalleryAddUrl(true, it.getPhotoGalleryAddUrl())
        }
        barView.setAttachLimits(2)
        barView.setGraffitiAllowed(true)
        barView.setLocationAllowed(false)
        barView.setWriteBarListener(writeBarListener)
        // Listeners and limits are configured before onCreate, and the auxiliary root view is
        // added only after it.
        barView.onCreate(activity)
        barView.addAuxView(inflateRootView(activity))
        // The bar starts hidden until showWriteBar is called.
        ViewExt.setVisible(barView, false)
        writeBar = barView
        // When the host is not a ViewGroup, the bar is kept in writeBar but never added to any
        // layout.
        if (view is ViewGroup) {
            view.addView(barView)
        }
        replyBarPresenter?.onViewAttached()
        // Restoring runs last, after the presenter has been told the view is attached.
        savedInstanceState?.let(::restoreState)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        writeBar?.onActivityResult(requestCode, resultCode, data) ?: Unit

    /**
     * Does nothing when no mentions helper was created.
     */
    fun insertMention(id: Int, name: String) = mentionsHelper?.insertMention(id, name) ?: Unit

    val mentionsText: String
        get() = mentionsHelper?.getMentionText().orEmpty()

    val inputText: String
        get() = editText?.text?.toString().orEmpty()

    val replyBarPresenter: ReplyBarPresenter?
        get() = presenter

    override fun getPresenter(): BaseContractListener? = replyBarPresenter

    /**
     * False before attachTo has created the WriteBar.
     */
    val hasPendingInput: Boolean
        get() = writeBar?.hasPendingInput() ?: false

    fun restoreState(bundle: Bundle) = replyBarPresenter?.restoreState(bundle) ?: Unit

    /**
     * Always returns a new Bundle, which stays empty when there is no presenter.
     */
    fun saveState(): Bundle = Bundle().also { replyBarPresenter?.saveState(it) }

    /**
     * The popup hides at once, but the stickers view is only scheduled to hide after the delay.
     */
    fun hideStickersFor(delay: Int) {
        keyboardPopup?.hide()
        stickersView?.scheduleHide(delay)
    }

    fun showWriteBar() = writeBar?.let { ViewExt.setVisible(it, true) } ?: Unit

    fun isKeyboardPopupShown(): Boolean = keyboardPopup?.isShowing() == true

    /**
     * Clears the attachments as well as the text, which setText("") alone does not do.
     */
    fun clearText() {
        writeBar?.setText("")
        writeBar?.clearAttachments()
    }

    fun dismissKeyboardPopup() = keyboardPopup?.dismiss() ?: Unit

    fun resetWriteBar() = writeBar?.reset() ?: Unit

    fun clearEditFocus() {
        if (editText?.hasFocus() == true) {
            editText?.clearFocus()
        }
    }

    fun hideWriteBar() = writeBar?.let { ViewExt.setVisible(it, false) } ?: Unit

    fun bindCallback(callback: () -> Unit) = writeBar?.let { ViewExt.runWhenReady(it, callback) } ?: Unit

    /**
     * Returns 0 when there is no WriteBar.
     */
    fun measureHeight(): Int {
        var h = writeBar?.height ?: 0
        // A height of 0 means the bar has not been laid out, so it is measured with UNSPECIFIED
        // specs and the measured height is used.
        if (h == 0) {
            // Not laid out yet: measure without constraints
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            writeBar?.measure(spec, spec)
            h = writeBar?.measuredHeight ?: 0
        }
        return h
    }

    // region Context menu control

    override fun onLongClick(v: View?): Boolean =
        if (!ViewExt.isClickBlocked() && v != null) {
            // Only the attachment anchor opens the menu. A blocked click, a null view or any other
            // view returns false, so the long press is not consumed.
            if (v == anchorView) showPopupMenu(v) else false
        } else {
            false
        }

    private fun showPopupMenu(view: View): Boolean {
        // Only an explicit false blocks the menu. With no presenter, null == false evaluates to
        // false, so the menu is still shown.
        if (replyBarPresenter?.canShowSendMenu() == false) {
            return false
        }
        // Adds a single item; MenuClickListener gets this instance so it can act on the selection.
        PopupMenu(view.context, view).apply {
            menu.add(R.string.reply_post_now)
            setOnMenuItemClickListener(MenuClickListener(this@ReplyBarView))
            show()
        }
        return true
    }

    internal fun showSendProgress() {
        val dialog = createProgressDialog()
        // The dialog is already visible here. The first Runnable dismisses it and calls
        // onSendReady; the second, DismissAndToastRunnable, dismisses it and shows an error toast.
        writeBar?.onPrepareSend(
            Runnable {
                ViewUtils.dismissDialog(dialog)
                replyBarPresenter?.onSendReady()
            },
            DismissAndToastRunnable(dialog)
        )
    }

    // endregion

    private class DismissAndToastRunnable(private val dialog: VKProgressDialog) : Runnable {
        /**
         * This is the failure path of showSendProgress.
         */
        override fun run() {
            ViewUtils.dismissDialog(dialog)
            ToastUtils.showToast(StringRes.error)
        }
    }

}
