/*
 * Builds a comment input in code: a vertical LinearLayout with an aux FrameLayout for extra views
 * on top and, below it, a row holding the attach button, the emoji anchor, the weighted text field
 * and the send label. Callers configure the bar through setters that write read-only public
 * properties. They register a WriteBarListener for send taps and an AutoSuggestPopupListener that
 * the KeyboardPopup callback feeds. Attachments collect in a list capped by attachLimit.
 * hasPendingInput, onPrepareSend and reset each work on the text and that list together.
 */
package com.dalsaza.lite.ui

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.KeyboardUtils
import com.vk.dto.common.Attachment
import com.vk.im.ui.R
import com.vk.im.ui.views.RichEditText
import com.vk.stickers.keyboard.KeyboardPopup

/**
 * The bar for writing a comment: the attach and stickers buttons, the text field, room for extra
 * views and the send button; attaches (up to the limit) ride along with the text.
 */
class WriteBar(activity: Activity) : LinearLayout(activity), KeyboardPopup.Listener {
    interface WriteBarListener {
        fun onSendClick()
    }

    interface AutoSuggestPopupListener {
        fun onAutoSuggestShown(shown: Boolean)
    }

    /**
     * The id lets the field be found by id, and Android saves a view's text state only when the
     * view has an id.
     */
    private val edit = RichEditText(activity).apply { id = R.id.writebar_edit }
    private val aux = FrameLayout(activity)
    val emojiAnchor: View = ImageView(activity)
    /** The attach button; a long press on it opens the send menu. */
    private val attachAnchor: View = ImageView(activity).apply { id = R.id.edit_write_bar_attachment_fix }
    private val send = TextView(activity).apply { setText(R.string.vkim_send) }
    private val attached = ArrayList<Attachment>()
    private var listener: WriteBarListener? = null
    private var suggestListener: AutoSuggestPopupListener? = null
    /**
     * 10 until setAttachLimits changes it. addAttachment refuses any attachment beyond this count.
     */
    var attachLimit = 10
        private set
    var isGraffitiAllowed = false
        private set
    var isLocationAllowed = false
        private set
    var fragment: Fragment? = null
        private set
    var photoGalleryAddUrl: String? = null
        private set
    var mode = 0
        private set

    init {
        orientation = VERTICAL
        addView(aux)
        addView(LinearLayout(activity).apply {
            // These LayoutParams take raw pixels, so both buttons are 48 px squares with no dp
            // conversion.
            addView(attachAnchor, LayoutParams(48, 48))
            addView(emojiAnchor, LayoutParams(48, 48))
            // Zero width with weight 1 gives the field all the width the buttons and the send
            // label leave over.
            addView(edit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(send)
        })
        // The send tap only notifies the listener. The bar neither checks nor clears its input, so
        // the listener decides what happens, for example through onPrepareSend and reset.
        send.setOnClickListener { listener?.onSendClick() }
    }

    /**
     * The live list itself, not a copy, so later adds and clears show through it.
     */
    val attachments: List<Attachment> get() = attached

    fun setText(text: String) = edit.setText(text)

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun hallHideKeyboard() = KeyboardUtils.hideKeyboard(edit, null)

    fun setAutoSuggestPopupListener(listener: AutoSuggestPopupListener?) {
        suggestListener = listener
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    /**
     * Disabling drops any url, so photoGalleryAddUrl is non-null only when enabled is true and url
     * is non-null.
     */
    fun setPhotoGalleryAddUrl(enabled: Boolean, url: String?) {
        photoGalleryAddUrl = if (enabled) url else null
    }

    fun setAttachLimits(limit: Int) {
        attachLimit = limit
    }

    fun setGraffitiAllowed(allowed: Boolean) {
        isGraffitiAllowed = allowed
    }

    fun setLocationAllowed(allowed: Boolean) {
        isLocationAllowed = allowed
    }

    fun setWriteBarListener(listener: WriteBarListener?) {
        this.listener = listener
    }

    /**
     * Only requests focus for the text field.
     */
    fun onCreate(activity: Activity) {
        edit.requestFocus()
    }

    fun addAuxView(view: View) = aux.addView(view)

    /** Adds an attach, while under the limit. */
    fun addAttachment(attachment: Attachment): Boolean = attached.size < attachLimit && attached.add(attachment)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /**
     * Whitespace-only text does not count: "  " with no attachments is not pending, but any
     * attachment is.
     */
    fun hasPendingInput() = edit.text.isNotBlank() || attached.isNotEmpty()

    fun clearAttachments() = attached.clear()

    fun reset() {
        // Empties both things hasPendingInput checks, so afterwards onPrepareSend runs failed.
        setText("")
        clearAttachments()
    }

    /** Runs [ready] when there is something to send, else [failed]. */
    fun onPrepareSend(ready: Runnable, failed: Runnable) = if (hasPendingInput()) ready.run() else failed.run()

    /**
     * Passes the KeyboardPopup's shown state to the auto-suggest listener, if one is set.
     */
    override fun onKeyboardPopupShown(shown: Boolean) {
        suggestListener?.onAutoSuggestShown(shown)
    }
}
