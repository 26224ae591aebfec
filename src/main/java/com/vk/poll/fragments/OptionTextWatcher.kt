/*
 * Text watcher that, after every edit, pushes Unit into the fragment's requestOptionsListUpdate
 * stream to signal that the options list needs refreshing.
 */
package com.vk.poll.fragments

import android.text.Editable
import com.vk.core.util.TextWatcherAdapter
import com.vk.dto.polls.PollOption

class OptionTextWatcher internal constructor(
    private val fragment: PollEditorFragment,
    private val optionSelection: PollOption
    , private val isEnabled: Boolean,
    private val isLast: Boolean
) :
    TextWatcherAdapter() {

    override fun afterTextChanged(s: Editable) {
        // Does nothing while requestOptionsListUpdate is null.
        fragment.requestOptionsListUpdate?.onNext(Unit)
    }
}
