/*
 * Forwards each selection change to one optional listener after the normal EditText handling.
 */
package com.vk.im.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** An edit text that tells its listener where the selection moved. */
class RichEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    interface SelectionChangeListener {
        fun onSelectionChanged(start: Int, end: Int)
    }

    private var selectionListener: SelectionChangeListener? = null

    /**
     * Null until set; passing null stops the callbacks.
     */
    fun setSelectionChangeListener(listener: SelectionChangeListener?) {
        selectionListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        selectionListener?.onSelectionChanged(selStart, selEnd)
    }
}
