package com.vk.documents

import android.support.v4.widget.SwipeRefreshLayout
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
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
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() = server.stop()

    /** MUS-18: one type of the user's documents, the first page handed over by the documents screen; a long press deletes one and the total follows. */
    @Test
    fun typedListLoadsAndRemoves() {
        val nav = Navigator(DocumentsFragment::class.java)
        nav.args.putInt(NavigatorKeys.TYPE_ID, 1)
        val host = openScreen(nav.intent(RuntimeEnvironment.getApplication()))
        waitUntil("first page") { host.childFragmentManager.fragments.isNotEmpty() }
        val screen = host.childFragmentManager.fragments[0] as TypedDocumentsListFragment
        val list = screen.getPaginatedView().recyclerView
        // The list binds without loading (reloadOnBind off); the user's pull to refresh loads it.
        val swipe = generateSequence(list.parent) { it.parent }.filterIsInstance<SwipeRefreshLayout>().first()
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil("documents") { screen.getItemCount() == 2 }
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("Tickets / pdf, 200 KB", "Notes / txt, 2 KB"), rows(list))
        screen.setTotalCount(2)

        list.getChildAt(0).performLongClick()
        waitUntil("removal") { screen.getItemCount() == 1 }
        assertEquals(1, screen.getTotalCount())
        assertEquals(1, server.store.select("docs") { it.optInt("owner_id") == 1 && it.optInt("type") == 1 }.size)
    }
}
