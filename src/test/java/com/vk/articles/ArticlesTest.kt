package com.vk.articles

import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.articles.author_page.ArticleAuthorPageFragment
import com.vk.articles.author_page.ArticleAuthorPageSortType
import com.vk.articles.preload.QueryParameters
import com.vk.articles.preload.WebCachePreloader
import com.vk.fave.FaveWebArchive
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MSC-7, MSC-8, CORE-3: the author page sorts (through the actions popup) and bookmarks articles and opens one; preloading builds the address and falls back to the saved copy offline. */
@RunWith(RobolectricTestRunner::class)
class ArticlesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun authorPageSortsBookmarksAndOpens() {
        val server = startFeedServer()
        val screen = openScreen(ArticleAuthorPageFragment.Builder(1).intent(app)) as ArticleAuthorPageFragment
        waitUntil("articles") { screen.items.size == 3 }
        assertEquals(listOf(12, 13, 11), screen.items.map { it.article.id })
        val list = screen.view as android.support.v7.widget.RecyclerView
        waitUntil("rows") { list.childCount >= 3 }
        list.getChildAt(2).findViewById<android.view.View>(R.id.iv_action_toggle).performClick()
        waitUntil("faved") { screen.items[1].article.isFaved }
        assertEquals(app.getString(ArticleAuthorPageSortType.DATE.titleRes), list.getChildAt(0).findViewById<TextView>(R.id.sort_label).text)
        list.getChildAt(0).findViewById<TextView>(R.id.sort_label).performClick()
        val popup = shadowOf(app).latestPopupWindow
        val options = ((popup.contentView as android.view.ViewGroup).getChildAt(1) as android.support.v7.widget.RecyclerView)
        options.measure(0, 0); options.layout(0, 0, 400, 400)
        options.getChildAt(1).performClick()
        waitUntil("sorted by views") { !popup.isShowing && screen.items.map { it.article.id } != listOf(12, 13, 11) }
        waitUntil("rows again") { list.childCount >= 3 }
        assertEquals(app.getString(ArticleAuthorPageSortType.VIEWS.titleRes), list.getChildAt(0).findViewById<TextView>(R.id.sort_label).text)
        list.getChildAt(1).performClick()
        val next = shadowOf(screen.activity).nextStartedActivity
        assertEquals(ArticleFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val params = next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getBundle("params")!!
        assertEquals("article_author_page" to "views", params.getString("ref") to params.getString("sort"))
        server.stop()
    }

    @Test
    fun preloadAddressAndOfflineArchive() {
        val url = WebCachePreloader.buildUrl("https://articles.local/first", true, true, QueryParameters().setRef("feed"))
        assertEquals("https://articles.local/first?web_view=1&preload=1&audio_bridge=1&photo_view=1&can_infinite_scroll=1&ref=feed", url)
        val archive = FaveWebArchive.archiveFile("https://articles.local/first").apply { parentFile!!.mkdirs(); writeText("<html/>") }
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        val view = WebCachePreloader.preloadArticle(app, "https://articles.local/first", false, false, null)
        assertEquals(archive.toURI().toString(), shadowOf(view).lastLoadedUrl)
        assertTrue(view.isPaused())
        WebCachePreloader.clear()
    }
}
