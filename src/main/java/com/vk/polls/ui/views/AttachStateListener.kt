package com.vk.polls.ui.views

import android.view.View
import com.vk.polls.b.DefaultPollVoteController

/** While the view is attached its vote controller reports to it. */
class AttachStateListener(private val view: SimplePollView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        (view.pollVoteController as? DefaultPollVoteController)?.callbacks = view
    }

    override fun onViewDetachedFromWindow(v: View) {
        (view.pollVoteController as? DefaultPollVoteController)?.callbacks = null
    }
}
