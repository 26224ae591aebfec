package com.vk.fave

import com.vk.api.fave.FaveAddArticle
import com.vk.api.fave.FaveGet
import com.vk.api.fave.FaveSetTags
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FavePage
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MSC-1, MSC-2: bookmarks added and tagged come back by type and tag; the screen lists pages and items by category. */
@RunWith(RobolectricTestRunner::class)
class FaveTest {
    @Test
    fun addedAndTaggedBookmarksAreListed() {
        val server = startFeedServer()
        FaveAddArticle("https://articles.local/third", null).execSync()
        assertEquals(listOf("Third article", "Second article"),
            FaveGet(0, 10, null, FaveType.ARTICLE).execSync().items.map { it.title })
        FaveSetTags(FaveType.ARTICLE, 13, 1, null, null, listOf(FaveTag(1, "Read later")), null).execSync()
        assertEquals(listOf(13, 12), FaveGet(0, 10, 1, null).execSync().items.map { it.itemId })

        val screen = openScreen(Navigator(FaveFragment::class.java).intent(RuntimeEnvironment.getApplication())) as FaveFragment
        waitUntil("all") { screen.rows.size == 4 }
        assertEquals("Anime club", (screen.rows[0] as FavePage).owner?.name)
        screen.select(FaveCategory.findByTypeName("VIDEO"))
        waitUntil("videos") { screen.rows.size == 1 }
        screen.remove(screen.rows[0] as FaveItem)
        waitUntil("removed") { screen.rows.isEmpty() }
        server.stop()
    }
}
