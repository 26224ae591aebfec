/*
 * Ignores the clicked view, clears focus from the stored view, then has the editor fragment
 * refresh its options list.
 */
package com.vk.poll.fragments

import android.view.View

internal class ClearFocusAndUpdate(private val fragment: PollEditorFragment, private val view: View) :
        ((View) -> Unit) {
    override fun invoke(it: View) {
        view.clearFocus()
        fragment.updateOptionsList()
    }
}
