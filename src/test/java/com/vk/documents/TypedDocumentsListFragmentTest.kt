/*
 * Opens the documents host screen against a stub server that runs for the length of the test. The
 * first child fragment is used once it is attached. Its paginated list is measured and laid out so
 * its rows can be read. The item and total counts are checked before and after a long press
 * removes a document, both on screen and in the server's docs table.
 */
package com.vk.documents

import com.vk.navigation.Navigator
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TypedDocumentsListFragmentTest {
    /**
     * Each test gets its own server in setUp, and tearDown stops it.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /** The documents section lists the user's documents on opening (the page its screen preloaded); a long press deletes one and the total follows. */
    @Test
    fun documentsListOnOpeningAndRemove() {
        val host = openScreen(Navigator(DocumentsFragment::class.java).intent(RuntimeEnvironment.getApplication()))
        // The typed list is a child fragment that appears after opening. Reading fragments[0]
        // before this wait could fail.
        waitUntil("first page") { host.childFragmentManager.fragments.isNotEmpty() }
        val screen = host.childFragmentManager.fragments[0] as TypedDocumentsListFragment
        val list = screen.getPaginatedView().recyclerView
        // The list is laid out by hand so that rows(list) has bound children to read.
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("Tickets / pdf, 200 KB", "Notes / txt, 2 KB"), rows(list).take(2))
        // All three documents are loaded, matching the total, though only the first two rows are
        // compared above.
        assertEquals(listOf(3, 3), listOf(screen.getItemCount(), screen.getTotalCount()))

        // The long press on child 0 removes the Tickets document.
        list.getChildAt(0).performLongClick()
        waitUntil("removal") { screen.getItemCount() == 2 }
        assertEquals(2, screen.getTotalCount())
        // Owner 1 is left with two rows in the server's docs table, matching the on-screen total.
        assertEquals(2, server.store.select("docs") { it.optInt("owner_id") == 1 }.size)
    }
}
