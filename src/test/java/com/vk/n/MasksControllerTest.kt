/*
 * Runs MasksController against a StubServer set as the API host, then checks its catalog, a
 * further page, an empty page and mask-file deletion. catalog is read twice, and the same position
 * in each read must hold a different mask object. Mask-file deletion runs after the server stops,
 * on a file written where CameraUtilsEffects puts mask 31.
 */
package com.vk.n

import com.vk.api.sdk.VKApiManager
import com.vk.core.util.AppContextHolder
import com.vk.media.camera.CameraUtils
import com.vk.media.camera.CameraUtilsEffects
import com.vk.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The masks catalog is copied per caller, pages become list items, an empty page is dropped, a mask file is deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MasksControllerTest {
    @Test
    fun catalogPagesAndFiles() {
        val server = StubServer.start(0)
        // The host property is set before MasksController is created, so its requests go to this
        // server.
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        val controller = MasksController()
        val first = controller.catalog.blockingFirst()
        val second = controller.catalog.blockingFirst()
        assertEquals(listOf("Popular", "Friends"), first.map { it.section.title })
        assertEquals(30, first[1].masks!!.size)
        // The two reads give different objects, so changes to one caller's items cannot reach
        // another caller's.
        assertNotSame(first[1].masks!![0], second[1].masks!![0])
        val page = controller.getMasks(2, 30, 30).blockingFirst()
        assertEquals(listOf(31, 32), page.map { it.mask!!.id })
        // Items of this page carry masks 31 and 32 and a null section, so a later page has no
        // section header.
        assertNull(page[0].section)
        // This page is empty and is dropped, giving zero items rather than one empty entry.
        assertEquals(0, controller.getMasks(1, 3, 30).count().blockingGet())
        server.stop()

        // CameraUtils is set up with the app context before getMaskFile builds the path.
        CameraUtils.init(RuntimeEnvironment.getApplication())
        val file = CameraUtilsEffects.getMaskFile(31)
        file.parentFile!!.mkdirs()
        file.writeText("mask")
        // deleteMaskFile completes for mask 31, and the file is checked as gone right after.
        controller.deleteMaskFile(page[0].mask).blockingAwait()
        assertFalse(file.exists())
    }
}
