package com.vk.newsfeed.controllers

import android.util.SparseArray
import com.vk.core.util.AppContextHolder
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** NF-3: a feed action's result shows its toast and tells the feed lists through the event bus. */
@RunWith(RobolectricTestRunner::class)
class FeedActionConsumersTest {

    @Test
    fun consumersToastAndPostFeedEvents() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        val events = NewsfeedController.eventBus.events().test()
        val owners = SparseArray<Owner>().apply { put(5, Owner(5, "Ann", null)) }
        val post = Post(JSONObject("""{"owner_id":5,"id":9,"from_id":5,"text":"old"}"""), owners, null)
        EntryToastConsumer(post).accept(true)
        ShadowLooper.idleMainLooper()
        assertEquals(RuntimeEnvironment.getApplication().getString(0x7f110787), ShadowToast.getTextOfLatestToast())

        val news = LatestNews("Latest", arrayListOf(LatestNewsItem(JSONObject("""{"id":1,"title":"a"}"""))))
        LatestNewsConsumer(news).accept(true)
        PostActionConsumer(RuntimeEnvironment.getApplication(), post, "new").accept(true)
        assertEquals("new", post.text)
        assertEquals(listOf(100, 100, 100, 101), events.values().map { it.id })
        assertEquals(listOf(post, news, news.items[0]), events.values().take(3).map { it.data })
        events.dispose()
    }
}
