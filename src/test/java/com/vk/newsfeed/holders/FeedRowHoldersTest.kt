package com.vk.newsfeed.holders

import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.wall.thread.CommentThreadFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** NF-15: a friend's comment under a feed post opens the post's comments at it; a board topic opens the topic. */
@RunWith(RobolectricTestRunner::class)
class FeedRowHoldersTest {

    @Test
    fun activityCommentAndTopicRowsOpenTheirThreads() {
        val server = startFeedServer()
        val feed = openScreen(NewsfeedFragment.Builder().intent(RuntimeEnvironment.getApplication()))
        val list = findList(feed.view!!)!!
        waitUntil("feed loaded") { list.adapter!!.itemCount == 8 && list.findViewHolderForAdapterPosition(2) != null }
        val comment = list.findViewHolderForAdapterPosition(2) as ActivityCommentHolder
        assertEquals(listOf("Boris Kim", "Finally! See you there"), texts(comment.itemView))
        comment.itemView.performClick()
        var args = shadowOf(feed.activity).nextStartedActivity.also {
            assertEquals(CommentThreadFragment::class.java.name, it.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        }.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        assertEquals(listOf(-11, 2, 7), listOf(args.getInt("owner_id"), args.getInt("post_id"), args.getInt("focused_comment_id")))

        list.scrollToPosition(7)
        waitUntil("topic shown") { list.findViewHolderForAdapterPosition(7) is BoardTopicPreviewHolder }
        val topic = list.findViewHolderForAdapterPosition(7)!!
        assertEquals(listOf("Meeting on Friday", "All comments"), texts(topic.itemView))
        topic.itemView.performClick()
        args = shadowOf(feed.activity).nextStartedActivity.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        assertEquals(listOf(-10, 5), listOf(args.getInt("owner_id"), args.getInt("post_id")))
        server.stop()
    }
}
