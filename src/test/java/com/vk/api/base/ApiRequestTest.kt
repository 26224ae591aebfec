/*
 * Runs API requests over real HTTP against a StubServer, started fresh for each test on a free
 * port and set as VKApiManager.HOST_SETTING. The tests cover adding a bookmark and removing it
 * twice, a paged video search, and error answers turned into VKApiExecutionException.
 */
package com.vk.api.base

import com.vk.api.fave.FaveAddArticle
import com.vk.api.fave.FaveRemoveArticle
import com.vk.api.video.VideoRequest
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.stub.server.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Requests go over HTTP to the stand-in server and come back through their own parse. */
@RunWith(RobolectricTestRunner::class)
class ApiRequestTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
    }

    @After
    fun stop() = server.stop()

    @Test
    fun addedBookmarkIsRemovedOnce() {
        // toObservable and execSync both reach the same server; adding yields true.
        assertTrue(FaveAddArticle("https://articles.local/first", null).toObservable().blockingFirst())
        assertEquals(true, FaveRemoveArticle(11, 1).execSync())
        // The second removal of the same article finds nothing left and returns false.
        assertEquals(false, FaveRemoveArticle(11, 1).execSync())
    }

    @Test
    fun pagingAndOwnersFollowParameters() {
        val page = VideoRequest("sea", 1, 1, true, true).execSync()
        // total counts every match, while items holds only the requested page, here one of two.
        assertEquals(2, page.total)
        assertEquals(listOf("Sea birds"), page.items.map { it.title })
        assertEquals("Boris Kim", page.items[0].subtitle)
    }

    @Test
    fun errorAnswerCarriesServerCodeAndMessage() {
        try {
            ApiRequest<JSONObject>("no.such").execSync()
            fail()
        } catch (e: VKApiExecutionException) {
            assertEquals(3, e.o())
            assertEquals("Unknown method passed: no.such", e.message)
        }
        try {
            // Replacing the request's own owner_id with a non-numeric value makes the call throw
            // VKApiExecutionException.
            FaveRemoveArticle(11, 1).param("owner_id", "x").execSync()
            fail()
        } catch (e: VKApiExecutionException) {
            assertEquals(100, e.o())
        }
    }
}
