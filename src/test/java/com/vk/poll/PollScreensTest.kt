/*
 * Covers the poll editor and the voters screen on the feed server. editorCreatesPoll fills the
 * editor's fields in view-tree order (question, then two answers) and checks that an extra empty
 * field has appeared. It then expects save() to produce only the filled answers.
 * votersByAnswerAndHiddenVoters opens a poll with showVoters, waits through waitFor until that
 * screen starts another activity, and opens it as PollResultsFragment. Poll 2 shows the
 * hidden-voters error string instead of rows.
 */
package com.vk.poll

import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.lists.DefaultErrorView
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.poll.fragments.PollEditorBuilder
import com.vk.poll.fragments.PollEditorFragment
import com.vk.poll.fragments.PollResultsFragment
import com.vk.polls.ui.PollFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor grows an empty answer row and creates the poll; the voters list per answer, hidden ones give error 253. */
@RunWith(RobolectricTestRunner::class)
class PollScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun editorCreatesPoll() {
        val server = startFeedServer()
        val editor = openScreen(PollEditorBuilder().create(1, "test").intent(app)) as PollEditorFragment
        // Collects EditTexts depth-first in child order, so index 0 is the first field in the
        // layout.
        fun edits(v: android.view.View = editor.view!!): List<EditText> = if (v is EditText) listOf(v)
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } }.orEmpty()
        edits()[0].setText("Tea or coffee?")
        edits()[1].setText("Tea")
        edits()[2].setText("Coffee")
        // 4 fields = question + two filled answers + the empty answer row grown after the last was
        // filled.
        assertEquals(4, edits().size)
        editor.save()
        waitUntil("saved") { editor.result != null }
        // The empty trailing row is left out of the saved answers.
        assertEquals(listOf("Tea", "Coffee"), editor.result!!.answers.map { it.text })
        server.stop()
    }

    @Test
    fun votersByAnswerAndHiddenVoters() {
        val server = startFeedServer()
        val poll = openScreen(PollFragment.Builder(1, 1).showVoters().intent(app))
        val next = shadowOf(waitFor(poll)).nextStartedActivity
        val voters = openScreen(next) as PollResultsFragment
        val list = voters.paginatedView!!.recyclerView
        waitUntil("voters") { list.childCount == 5 }
        // 5 children = one header per answer with its vote count, each followed by its voters
        // (one, one, none).
        assertEquals(listOf("Spring: 1", "Anton Rey", "Summer: 1", "Boris Kim", "Winter: 0"), rows(list))

        val hidden = openScreen(shadowOf(waitFor(openScreen(PollFragment.Builder(1, 2).showVoters().intent(app)))).nextStartedActivity) as PollResultsFragment
        val error = hidden.paginatedView!!.errorView as DefaultErrorView
        waitUntil("error") { error.isShown }
        assertEquals(app.getString(R.string.poll_voters_hidden), com.vk.newsfeed.texts(error).first())
        server.stop()
    }

    /**
     * Returns the fragment's activity once an activity start is recorded; peek leaves it in the
     * queue, so the caller's nextStartedActivity still gets it.
     */
    private fun waitFor(f: android.support.v4.app.Fragment) = f.activity!!.also { a ->
        waitUntil("voters opened") { shadowOf(a).peekNextStartedActivity() != null }
    }
}
