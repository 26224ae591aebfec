/*
 * Opens the liked-posts screen on a stub server and reads its three rows: a header, then two
 * posts. It checks the response stored in SerializerCache under the ALL key. It then follows the
 * header click into the photo list, opened from the intent the click recorded.
 */
package com.vk.feedlikes

import com.vk.common.cache.SerializerCache
import com.vk.dto.feedlikes.FeedLikesResponse
import com.vk.dto.newsfeed.entries.Post
import com.vk.feedlikes.fragments.FavePhotoListFragment
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The liked-posts feed lists the liked posts, keeps the page in the cache, and its header opens the liked photos. */
@RunWith(RobolectricTestRunner::class)
class FeedLikesFragmentTest {

    @Test
    fun likedPostsAreListedCachedAndPhotosOpen() {
        val server = startFeedServer()
        val screen = openScreen(FeedLikesFragment.Builder().intent(RuntimeEnvironment.getApplication()))
        val list = findList(screen.view!!)!!
        // Three children means the header row plus one row for each liked post.
        waitUntil("liked loaded") { list.childCount == 3 }
        assertEquals(listOf("Liked photos", "Boris Kim / Back from the mountains / North ridge trail / trails.local",
            "Boris Kim / Sunset over the bay / GIF / Summer by the sea / 1 / Low Tide – Harbor Lights / 2 / Gulls – Harbor Lights"), rows(list))
        // blockingFirst reads the cached response, and its items are cast to Post to read their
        // text.
        val cached = SerializerCache.get<FeedLikesResponse>("feed_likes_entries_key:ALL").blockingFirst()
        assertEquals(listOf("Back from the mountains", "Sunset over the bay"), cached.items.map { (it as Post).text })

        // Child 0 is the Liked photos header.
        list.getChildAt(0).performClick()
        val next = shadowOf(screen.activity).nextStartedActivity
        // The fragment to open travels as a class name under NavigatorActivity.KEY_FRAGMENT.
        assertEquals(FavePhotoListFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        // openScreen is given the recorded intent itself, so the photo list opens with the
        // arguments the click set.
        val photos = findList(openScreen(next).view!!)!!
        waitUntil("photos loaded") { photos.childCount == 1 }
        // The only photo row is the second liked post, the one with the GIF and the audio.
        assertEquals(listOf("Boris Kim / Sunset over the bay / GIF / Summer by the sea / 1 / Low Tide – Harbor Lights / 2 / Gulls – Harbor Lights"), rows(photos))
        server.stop()
    }
}
