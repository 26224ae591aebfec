/*
 * Sends a vote for the chosen answers or takes it back; PollVoteController implements both, and
 * AbstractPollView calls them.
 */
package com.vk.polls.b;

import java.util.List;

public interface PollVoteSender {
    void vote(int ownerId, int pollId, List<Integer> answerIds, boolean isBoard, String ref, String trackCode, PollVoteController controller);

    void voteAnonymously(int ownerId, int pollId, boolean isBoard, String ref, String trackCode, PollVoteController controller);
}
