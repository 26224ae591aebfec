package com.vk.polls

import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.polls.ui.PollFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** MSC-9: a vote from the poll view counts on the server and rebinds the view; a second vote is refused, taking it back clears it. */
@RunWith(RobolectricTestRunner::class)
class PollVoteTest {
    @Test
    fun voteCountsAndCanBeTakenBack() {
        val server = startFeedServer()
        val screen = openScreen(PollFragment.Builder(1, 1).intent(RuntimeEnvironment.getApplication())) as PollFragment
        val view = screen.pollView!!
        waitUntil("poll") { view.poll != null }
        view.getChildAt(3).performClick()
        waitUntil("voted") { view.poll!!.isVoted }
        assertEquals(listOf(3), view.poll!!.answerIds)
        assertEquals(3, view.poll!!.votes)
        view.vote(listOf(1))
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "User already voted" }
        view.unvote()
        waitUntil("taken back") { !view.poll!!.isVoted }
        assertEquals(2, view.poll!!.votes)
        server.stop()
    }
}
