package com.vk.polls.b

import com.vk.dto.polls.Poll
import com.vk.polls.a.PollsAddVote
import com.vk.polls.requests.PollsDeleteVote
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Sends votes and vote withdrawals; results go to the [DefaultPollVoteController]'s callbacks
 * (when the controller passed is one), and every changed poll is posted to the app.
 */
open class PollVoteController : PollVoteSender {

    override fun vote(ownerId: Int, pollId: Int, answerIds: List<Int>, isBoard: Boolean, ref: String?, trackCode: String?, controller: PollVoteController?) {
        val d = controller as? DefaultPollVoteController
        val request = PollsAddVote(ownerId, pollId, answerIds, isBoard, ref.orEmpty(), trackCode).toUiObservable()
            .doOnNext { if (it.isAdded) updatePoll(it.poll) }
        bind(d, request).subscribe(if (d != null) DefaultPollVoteController.AddVoteConsumer<Any>(d) else Consumer {},
            Consumer { d?.callbacks?.onVoteFailed(it, null) })
    }

    /** Takes the user's vote back (no answers are named). */
    override fun voteAnonymously(ownerId: Int, pollId: Int, isBoard: Boolean, ref: String?, trackCode: String?, controller: PollVoteController?) {
        val d = controller as? DefaultPollVoteController
        val request = PollsDeleteVote(ownerId, pollId, isBoard).toUiObservable()
        bind(d, request).filter { d == null || DefaultPollVoteController.DeleteVotePredicate<Any>(d).test(it) }
            .doOnNext { d?.callbacks?.onVoteRefreshed() }
            .subscribe(DefaultPollVoteController.DeleteVoteConsumer<Any>(controller), Consumer { d?.callbacks?.onVoteFailed(it, null) })
    }

    /** A poll changed: everything that shows it is told. */
    open fun updatePoll(poll: Poll) {
        PollController.postPollUpdate(poll)
    }

    private fun <T> bind(d: DefaultPollVoteController?, o: Observable<T>): Observable<T> = d?.callbacks?.bindRx(o) ?: o
}
