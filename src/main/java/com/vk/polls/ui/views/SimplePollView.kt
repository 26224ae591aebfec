/*
 * Poll view that owns a DefaultPollVoteController and serves as its VoteCallbacks receiver. On
 * success it completes the vote and vibrates before rebinding the returned poll. On failure it
 * logs the error, shows it, and rebinds any poll that came back. Each constructor also registers
 * an AttachStateListener on the view.
 */
package com.vk.polls.ui.views

import android.content.Context
import android.util.AttributeSet
import com.vk.core.extensions.RxProgressExt
import com.vk.core.util.VibrationManager
import com.vk.dto.polls.Poll
import com.vk.polls.b.DefaultPollVoteController
import com.vk.polls.b.DefaultPollVoteController.VoteCallbacks
import com.vk.polls.b.PollVoteSender
import com.dalsaza.lite.utils.L
import io.reactivex.Observable

/**
 * @description Implementation of AbstractPollView which receives
 *              vote callbacks from [DefaultPollVoteController]
 */
class SimplePollView : AbstractPollView, VoteCallbacks {

    private val voteController = DefaultPollVoteController()

    /**
     * Starts as the same instance as voteController, but being a var it can later point elsewhere.
     */
    override var pollVoteController: PollVoteSender? = voteController

    constructor(context: Context) : super(context) {
        addOnAttachStateChangeListener(AttachStateListener(this))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addOnAttachStateChangeListener(AttachStateListener(this))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addOnAttachStateChangeListener(AttachStateListener(this))
    }

    override fun <T> bindRx(observable: Observable<T>): Observable<T> {
        // Wraps vote requests in RxProgressExt's progress handling, bound to this view's context.
        return RxProgressExt.wrapProgress(observable, context)
    }

    override fun onVoteCleared() {
        // Runs before onVoteAdded, since AddVoteConsumer invokes the two callbacks in that order.
        completeVote()
        VibrationManager.vibrate()
    }

    override fun onVoteAdded(poll: Poll) {
        bindPoll(poll, true)
    }

    override fun onVoteFailed(throwable: Throwable, poll: Poll?) {
        L.d(throwable)
        showError(throwable)
        // A failure without a poll, such as a thrown request error, only shows the error.
        if(poll != null){
            bindPoll(poll, false)
        }
    }

    override fun onVoteRefreshed() {
        refreshVote()
    }

    override val currentPoll: Poll?
        get() = poll
}
