package com.vk.catalog.video.api

import com.vk.catalog.video.model.BlockVideos
import com.vk.catalog.video.search.VideoSearchFilter
import com.vk.newsfeed.startFeedServer
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoSearchCatalogTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /** MUS-11: the filters reach the search (HD, shorter than 400 s; then by duration), owners are filled from the answer. */
    @Test
    fun searchFiltersAndOwners() {
        val hdShort = VideoSearchCatalog("sea", 0, 100, VideoSearchFilter(hd = true, duration = -400)).execSync().blocks.single() as BlockVideos
        assertEquals(listOf("Sea birds"), hdShort.videos.map { it.title })
        assertEquals("Boris Kim", hdShort.videos[0].subtitle)
        assertEquals(1, hdShort.count)

        val byDuration = VideoSearchCatalog("sea", 0, 100, VideoSearchFilter(sort = 1)).execSync().blocks.single() as BlockVideos
        assertEquals(listOf("Sea birds" to "Boris Kim", "Sea at dawn" to "Anna Lee"), byDuration.videos.map { it.title to it.subtitle })
    }
}
