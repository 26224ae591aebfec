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

/**
 * MSC-9: a vote from the poll view counts on the server and rebinds the view; a second vote is refused, taking it back clears it.
 * A photo poll's background takes the image nearest the target's ratio among those large enough, else the first.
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
    fun photoBackgroundTakesNearestRatio() {
        val poll = com.vk.dto.polls.PhotoPoll(org.json.JSONObject("""{"id": 1, "color": "336699", "images": [
            {"url": "a", "width": 400, "height": 400}, {"url": "b", "width": 1200, "height": 600},
            {"url": "c", "width": 900, "height": 600}, {"url": "d", "width": 1500, "height": 1000}]}"""))
        val find = com.vk.polls.ui.views.PollBackgroundDrawables.PhotoPollBackgrounds::findSuitableImage
        assertEquals(listOf("c", "b", "a"), listOf(find(poll, 600, 400), find(poll, 800, 400), find(poll, 2000, 1000)).map { it.url })
    }
}
