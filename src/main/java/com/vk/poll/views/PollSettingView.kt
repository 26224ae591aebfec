/*
 * Row view pairing a checkbox with a text label, where a click anywhere on the row flips the
 * checkbox. Both constructors inflate the same layout into this row, look up the two children and
 * install the toggle listener; the attribute constructor also reads the label text from styled
 * attributes. The checkbox holds the only checked state, which isChecked and setChecked read and
 * write directly, while setEnabledState switches all three views and the row listener together.
 */
package com.vk.poll.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.resources.R
import com.dalsaza.lite.R.styleable.PollSettingView as PollSettingViewStyleable

/**
 * @description Setting view with a checkbox and a text label,
 *              clicking the view toggles the checkbox
 */
class PollSettingView : LinearLayout {

    /**
     * Looked up after inflation, so a layout missing this id fails during construction.
     */
    private val checkBox: CheckBox
    private val optionText: TextView


    constructor(context: Context) : super(context) {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundResource(R.drawable.highlight)

        LayoutInflater.from(context).inflate(2131493718, this)

        checkBox = findViewById(R.id.poll_option_checkbox)
        optionText = findViewById(R.id.poll_option_tv)

        setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
        }
    }

    /**
     * Repeats the plain constructor's setup, then sets the label from XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.HORIZONTAL
        setBackgroundResource(R.drawable.highlight)

        LayoutInflater.from(context).inflate(2131493718, this)

        checkBox = findViewById(R.id.poll_option_checkbox)
        optionText = findViewById(R.id.poll_option_tv)

        setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
        }

        val ta = context.theme.obtainStyledAttributes(
                attrs, PollSettingViewStyleable, 0, 0)

        try {
            // Index 0 of the styleable array is the label; an unset attribute yields null, leaving
            // the label empty.
            optionText.text = ta.getString(0)
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            ta.recycle()
        }

    }


    public fun isChecked() = checkBox.isChecked

    /**
     * Changing the state this way still fires any listener set through setOnCheckedChangeListener.
     */
    public fun setChecked(isChecked: Boolean) {
        checkBox.isChecked = isChecked
    }

    /**
     * The row click listener is removed when disabled and set again when enabled, so clicks on the
     * row toggle the checkbox only while enabled.
     */
    public fun setEnabledState(enabled: Boolean) {
        checkBox.isEnabled = enabled
        // Disables the row itself, not just the checkbox, so its pressed highlight also reflects
        // the state.
        isEnabled = enabled
        optionText.isEnabled = enabled
        if (enabled) {
            setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }
        } else {
            setOnClickListener(null)
        }
    }

    /**
     * Replaces any earlier listener; it fires for row clicks, direct checkbox taps and setChecked
     * alike.
     */
    public fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        checkBox.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }


}
