/*
 * Opens the launcher's "feed_comments" section against the stub feed server and reads both the
 * presenter's entries and the rendered rows. It then posts a comment through PostingInteractor as
 * the signed-in user, refreshes, and expects the commented post first, with the new comment under
 * it. Each load and the posting request go to the server, so it is stopped only at the end.
 */
package com.vk.newsfeed

import com.dalsaza.lite.LauncherActivity
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.posting.PostingInteractor
import com.vk.newsfeed.posting.dto.PostCommentNewsEntry
import com.vk.newsfeed.posting.dto.PostingRequestParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feed's comments list shows the posts the user commented on; a new comment puts its post first, under it. */
@RunWith(RobolectricTestRunner::class)
class CommentsPostListTest {

    @Test
    fun commentedPostsNewestCommentFirst() {
        val server = startFeedServer()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // open is nullable, so the !! fails the test at once if the section has no action; it
        // starts the screen whose intent is then read from the launcher's shadow.
        LauncherActivity.sections.first { it.name == "feed_comments" }.open!!(launcher)
        val screen = openScreen(shadowOf(launcher).nextStartedActivity) as CommentsPostListFragment
        val list = findList(screen.view!!)!!
        fun texts() = screen.presenter.entries.map { (it as Post).text }
        waitUntil("comments loaded") { texts().isNotEmpty() && list.childCount > 0 }
        assertEquals(listOf("Good morning!"), texts())
        assertEquals("Good morning! / Try it", rows(list)[0])

        var posted = false
        PostingInteractor.getInstance().createPostRequest(PostingRequestParams("Great trail", emptyList(),
                newsEntry = PostCommentNewsEntry(2, 1, "post", null), isComment = true)).toUiObservable().subscribe { posted = true }
        waitUntil("comment posted") { posted }
        // The list is reloaded explicitly before the new order is checked.
        screen.presenter.refresh()
        waitUntil("commented post first") { texts().size == 2 && list.childCount > 1 }
        assertEquals(listOf("Back from the mountains", "Good morning!"), texts())
        assertEquals("Boris Kim / Back from the mountains / North ridge trail / trails.local", rows(list)[0])
        // The row itself is the failure message, so a mismatch shows what was rendered.
        assertTrue(rows(list)[1], rows(list)[1].startsWith("Anna Lee / Great trail"))
        server.stop()
    }
}
