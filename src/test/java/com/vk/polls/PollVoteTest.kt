package com.vk.polls

import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.imageloader.view.VKImageView
import com.vk.polls.ui.PollFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * A vote from the poll view counts on the server and rebinds the view; a second vote is refused, taking it back clears it;
 * a vote refused because one was given elsewhere shows the server's vote.
 * A poll's photo background (polls.getById → PhotoPoll) shows the image nearest the view's ratio among those large enough, else the first.
 */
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

    @Test
    fun refusedVoteShowsTheServersVote() {
        val server = startFeedServer()
        val screen = openScreen(PollFragment.Builder(1, 1).intent(RuntimeEnvironment.getApplication())) as PollFragment
        val view = screen.pollView!!
        waitUntil("poll") { view.poll != null }
        server.store.add("poll_votes", com.vk.stub.server.Store.obj("owner_id", 1, "poll_id", 1, "user_id", 1, "answer_id", 2))
        view.getChildAt(3).performClick()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "User already voted" }
        assertEquals(listOf(2), view.poll!!.answerIds)
        server.stop()
    }

    @Test
    fun photoBackgroundTakesNearestRatio() {
        val server = startFeedServer()
        fun shown() = (openScreen(PollFragment.Builder(1, 3).intent(RuntimeEnvironment.getApplication())) as PollFragment).pollView!!
            .let { v -> waitUntil("poll") { v.poll != null }; (v.getChildAt(0) as VKImageView).url }
        assertEquals("https://photos.local/poll_wide.jpg", shown())
        server.store.first("polls") { it.optInt("id") == 3 }.getJSONObject("photo").put("images",
            org.json.JSONArray("""[{"url": "s", "width": 160, "height": 80}, {"url": "t", "width": 90, "height": 90}]"""))
        assertEquals("s", shown())
        server.stop()
    }
}
