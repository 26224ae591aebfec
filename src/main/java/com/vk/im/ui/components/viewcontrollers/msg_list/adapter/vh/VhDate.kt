/*
 * Renders the date separator row above messages. The constructor looks up the text view and builds
 * a formatter. bind formats the entry's timestamp into a reused StringBuffer and shows it. bind
 * always makes the text visible again, undoing an earlier setTextVisible(false).
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.R
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBase
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.VhBindArgs
import com.vk.im.ui.formatters.MsgDateFormatter

/**
 * Реализация [VhBase] для отображения даты над сообщениями в диалоге.
 *
 * Используется только для отображения item-а разделитель с датой.
 *
 * ├────────── [textView] ──────────┤
 * ┆                               ┆
 * └───────────────────────────────┘
 *
 * @see VhBase
 */
internal class VhDate(itemView: View) : VhBase(itemView) {
    private val textView: TextView
    private val dateFormatter: MsgDateFormatter

    private val buffer = StringBuffer()

    init {
        textView = itemView.findViewById(R.id.text)

        dateFormatter = MsgDateFormatter(itemView.context)
    }

    override fun bind(bindArgs: VhBindArgs) {
        // Clearing the buffer keeps the previous date from staying in front of the new one when
        // the holder is rebound.
        buffer.setLength(0)

        // The bind args must carry an entry, or this assertion throws.
        val entry = bindArgs.entry!!
        dateFormatter.formatDate(entry.timestamp, buffer)
        textView.text = buffer

        setTextVisible(true)
    }

    fun setTextVisible(visible: Boolean) {
        // INVISIBLE keeps the row's space in the layout, so hiding the date does not shift the
        // list.
        textView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    companion object DateCreator {
        /**
         * The parent supplies layout params, but the view is not attached to it here.
         */
        fun create(inflater: LayoutInflater, parent: ViewGroup): VhDate {
            val view = inflater.inflate(R.layout.vkim_msg_list_item_date, parent, false)
            return VhDate(view)
        }
    }
}
