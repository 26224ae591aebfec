package com.vk.wall.replybar

import android.app.Activity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.dalsaza.lite.ui.WriteBar
import com.vk.im.ui.views.RichEditText
import com.vk.stickers.StickersView

/** A picked sticker closes the stickers keyboard; the keyboard's showing is not tracked further. */
class StickersHandler(private val view: ReplyBarView) : StickersView.Listener, WriteBar.AutoSuggestPopupListener {
    override fun onStickerSelected(stickerId: Int) = view.hideStickersFor(0)

    override fun onAutoSuggestShown(shown: Boolean) {}
}

/** The send button: the presenter sends what the bar holds. */
class WriteBarHandler(private val view: ReplyBarView) : WriteBar.WriteBarListener {
    override fun onSendClick() {
        view.replyBarPresenter?.onSendReady()
    }
}

/** Moving the cursor closes the stickers keyboard. */
class SelectionChangeHandler(private val view: ReplyBarView, private val activity: Activity, private val host: View) :
    RichEditText.SelectionChangeListener {
    override fun onSelectionChanged(start: Int, end: Int) {
        if (view.isKeyboardPopupShown()) view.dismissKeyboardPopup()
    }
}

/** Back closes the stickers keyboard first. */
class KeyListener(private val view: ReplyBarView, private val activity: Activity, private val host: View) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP || !view.isKeyboardPopupShown()) return false
        view.dismissKeyboardPopup()
        return true
    }
}

/** "Post now" in the send menu sends behind the progress dialog. */
class MenuClickListener(private val view: ReplyBarView) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        view.showSendProgress()
        return true
    }
}
