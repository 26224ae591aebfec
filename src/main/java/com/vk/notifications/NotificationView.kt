package com.vk.notifications

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.api.notifications.NotificationsUnsubscribe
import com.vk.dto.notifications.NotificationItem
import com.vk.extensions.ViewExt

/**
 * One notification: header, text and its first action (or the action's outcome). A tap on the
 * cell or on the action runs that action: "unsubscribe" asks the server, "open_url" opens the link.
 */
class NotificationView(context: Context, private val container: NotificationsContainer?) : LinearLayout(context) {
    private val header = TextView(context)
    private val text = TextView(context)
    private val action = TextView(context)
    var item: NotificationItem? = null
        private set

    init {
        orientation = VERTICAL
        setPadding(32, 24, 32, 24)
        addView(header)
        addView(text)
        addView(action)
        setOnClickListener(NotificationViewClickListener(this))
        action.setOnClickListener { handleClick(this, "action") }
    }

    fun bind(item: NotificationItem) {
        this.item = item
        header.text = item.header
        text.text = item.text
        val done = item.action
        when {
            done?.textRes != null -> action.setText(done.textRes!!)
            else -> action.text = item.buttons.firstOrNull()?.title
        }
        ViewExt.setVisible(action, !action.text.isNullOrEmpty())
    }

    companion object {
        /** Runs the notification's first action; [source] tells what was tapped ("cell", "action"). */
        @JvmStatic
        fun handleClick(view: NotificationView, source: String) {
            val item = view.item ?: return
            val button = item.buttons.firstOrNull() ?: return
            when (button.type) {
                "unsubscribe" -> {
                    NotificationsUnsubscribe(button.options).toUiObservable().subscribe(
                        { ok -> ClickResultConsumer<Boolean>(ok, item, view.container).accept(ok) },
                        { ClickResultConsumer<Boolean>(false, item, view.container).accept(false) })
                }
                "open_url" -> view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(button.options?.optString("url"))))
            }
        }
    }
}
