package com.vk.narratives.presenters

import com.dalsaza.lite.data.VKList
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.narratives.Narrative
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.narratives.MoreNarrativesContract
import com.vk.narratives.NarrativeHelper1
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import android.app.Activity
import android.widget.FrameLayout
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MoreNarrativesPresenterTest {

    /** The view with its list on screen in an activity. */
    private class View : MoreNarrativesContract.View2 {
        val list = RecyclerPaginatedView(Robolectric.buildActivity(Activity::class.java).setup().get().also { it.setContentView(FrameLayout(it)) })
        override var presenter: MoreNarrativesContract.Presenter? = null
        val pages = ArrayList<VKList<RecyclerItem>>()
        var style = ""
        var opened: Narrative? = null
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun createPaginationHelper(b: PaginationHelper.PaginationBuilder) = b.build(list.also { (it.context as Activity).setContentView(it) })
        override fun showNarrative(narrative: Narrative) { opened = narrative }
        override fun showItems(items: VKList<RecyclerItem>) { pages.add(items) }
        override fun getColumnCount() = 4
        override fun setupBigStyle(columnCount: Int) { style = "big$columnCount" }
        override fun setupSmallStyle(columnCount: Int) { style = "small$columnCount" }
    }

    /** MUS-19: the owner's other narratives as rows (S1: through showItems), small style when they fit one row; a narrative event opens it. */
    @Test
    fun loadsOtherNarrativesAndOpensOnEvent() {
        val server = startFeedServer()
        val view = View()
        val presenter = MoreNarrativesPresenter(view, Narrative(1, 1, "Summer"))
        presenter.onStart()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        waitUntil("narratives") { view.pages.isNotEmpty() }
        assertEquals(listOf(2, 3), view.pages[0].map { (it as NarrativeHelper1.Item).narrative.id })
        assertEquals("small2", view.style)

        NarrativeHelper1.getInstance().open(Narrative(3, 1, "Harbour"))
        assertEquals(3, view.opened?.id)
        presenter.onDestroy()
        server.stop()
    }
}
