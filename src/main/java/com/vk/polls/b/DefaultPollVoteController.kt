/*
 * Routes vote request results to an optional VoteCallbacks receiver through three RxJava
 * functional classes. AddVoteConsumer turns an add-vote result into success or failure callbacks,
 * DeleteVotePredicate passes a delete-vote result only when it belongs to the callbacks' current
 * poll, and DeleteVoteConsumer hands the returned poll to a controller's updatePoll.
 */
package com.vk.polls.b

import com.vk.dto.polls.Poll
import com.vk.polls.a.PollsAddVote.AddVoteResult
import com.vk.polls.requests.PollsDeleteVote.DeleteVoteResult
import com.vk.polls.entities.exceptions.UserAlreadyVotedException
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * @description Poll vote controller which reports vote results to [VoteCallbacks]
 */
class DefaultPollVoteController : PollVoteController() {

    /**
     * While null, both consumers do nothing and the predicate rejects every result.
     */
    var callbacks: VoteCallbacks? = null

    interface VoteCallbacks {

        fun <T> bindRx(observable: Observable<T>): Observable<T>

        fun onVoteCleared()

        fun onVoteAdded(poll: Poll)

        fun onVoteFailed(throwable: Throwable, poll: Poll?)

        fun onVoteRefreshed()

        val currentPoll: Poll?

    }

    class AddVoteConsumer<T>(private val controller: DefaultPollVoteController) : Consumer<AddVoteResult> {
        override fun accept(addVoteResult: AddVoteResult) {
            if (addVoteResult.isAdded) {
                // onVoteCleared is called before onVoteAdded, so cleanup precedes rebinding with
                // the new poll.
                controller.callbacks?.onVoteCleared()
                controller.callbacks?.onVoteAdded(addVoteResult.poll)
            } else {
                // A vote the server did not add is reported as a failure, with the returned poll
                // for rebinding.
                controller.callbacks?.onVoteFailed(UserAlreadyVotedException("User already voted"), addVoteResult.poll)
            }
        }

    }

    class DeleteVotePredicate<T>(private val controller: DefaultPollVoteController) : Predicate<DeleteVoteResult> {
        override fun test(pollResult: DeleteVoteResult): Boolean {
            // False when callbacks or currentPoll is null, because a null id never equals the
            // result's id.
            return controller.callbacks?.currentPoll?.id == pollResult.poll.id
        }
    }

    class DeleteVoteConsumer<T>(private val controller: PollVoteController?) : Consumer<DeleteVoteResult> {
        override fun accept(deleteVoteResult: DeleteVoteResult) {
            controller?.updatePoll(deleteVoteResult.poll)
        }
    }

}
