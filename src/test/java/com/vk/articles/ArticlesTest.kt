/*
 * Covers two flows of the article author page against the feed server. The first checks date order
 * and bookmarks an article from its row toggle. It then switches to views order through the sort
 * popup and opens an article carrying ref and sort params. The second checks that the hidden
 * WebCachePreloader web view loads the rows' pages one at a time and that a bookmarked article's
 * page is archived. It also checks that, with no network, the reader opens that archive file and
 * leaves dark mode off.
 */
package com.vk.articles

import android.webkit.WebView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.articles.author_page.ArticleAuthorPageFragment
import com.vk.articles.author_page.ArticleAuthorPageSortType
import com.vk.articles.preload.WebCachePreloader
import com.vk.core.network.Network
import com.vk.fave.FaveWebArchive
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The author page sorts (through the actions popup) and bookmarks articles and opens one; its rows'
 * pages are preloaded one after another; a bookmarked article's page is saved and opens offline, in the app's (light) theme.
 */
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
        // Child 0 is the header row holding sort_label, so child 2 is the second article,
        // items[1].
        list.getChildAt(2).findViewById<android.view.View>(R.id.iv_action_toggle).performClick()
        waitUntil("faved") { screen.items[1].article.isFaved }
        assertEquals(app.getString(ArticleAuthorPageSortType.DATE.titleRes), list.getChildAt(0).findViewById<TextView>(R.id.sort_label).text)
        list.getChildAt(0).findViewById<TextView>(R.id.sort_label).performClick()
        val popup = shadowOf(app).latestPopupWindow
        val options = ((popup.contentView as android.view.ViewGroup).getChildAt(1) as android.support.v7.widget.RecyclerView)
        // measure(0, 0) passes unspecified specs; the layout then gives the options list child
        // views to click.
        options.measure(0, 0); options.layout(0, 0, 400, 400)
        options.getChildAt(1).performClick()
        // Done when the popup has closed and the order differs from the date order.
        waitUntil("sorted by views") { !popup.isShowing && screen.items.map { it.article.id } != listOf(12, 13, 11) }
        waitUntil("rows again") { list.childCount >= 3 }
        assertEquals(app.getString(ArticleAuthorPageSortType.VIEWS.titleRes), list.getChildAt(0).findViewById<TextView>(R.id.sort_label).text)
        list.getChildAt(1).performClick()
        val next = shadowOf(screen.activity).nextStartedActivity
        assertEquals(ArticleFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val params = next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getBundle("params")!!
        // The opened article carries the page it came from and the sort in use.
        assertEquals("article_author_page" to "views", params.getString("ref") to params.getString("sort"))
        server.stop()
    }

    /** The preloader's hidden web view. */
    private fun preloader() = WebCachePreloader::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(null) as WebView?

    @Test
    fun listPreloadsAndBookmarkedArticleOpensOffline() {
        val server = startFeedServer()
        System.setProperty(Network.HOST_SETTING, server.url())
        // The preloader's state is cleared at the start and again at the end, so its queue does
        // not carry over between tests.
        WebCachePreloader.clear()
        // A page that an earlier test left loading there fails, so this test's preloads start.
        preloader()?.let { shadowOf(it).webViewClient?.onReceivedError(it, -1, null, null) }
        // An article stored after the server's start has its page too.
        server.store.add("articles", com.vk.stub.server.Store.obj("id", 14, "owner_id", 1, "url", "https://articles.local/kazan-bridges", "title", "Kazan bridges"))
        val screen = openScreen(openSection("article_author")) as ArticleAuthorPageFragment
        val list = screen.view as android.support.v7.widget.RecyclerView
        // Five children: the sort header and four articles, the three seeded ones plus the stored
        // one.
        waitUntil("rows") { list.childCount == 5 }
        val view = preloader()!!
        val hidden = shadowOf(view)
        // Every preloaded URL gets this query appended.
        val query = "?web_view=1&preload=1&audio_bridge=1&photo_view=1&can_infinite_scroll=1&ref=article_author_page&sort=date"
        assertEquals("https://articles.local/second$query", hidden.lastLoadedUrl)
        // Reporting the page as finished makes the preloader move on to the next row's URL.
        hidden.webViewClient.onPageFinished(view, hidden.lastLoadedUrl)
        assertEquals("https://articles.local/third$query", hidden.lastLoadedUrl)

        // The fifth child, the fourth article, is the one whose archive is awaited below.
        list.getChildAt(4).findViewById<android.view.View>(R.id.iv_action_toggle).performClick()
        val archive = FaveWebArchive.archiveFile("https://articles.local/kazan-bridges")
        // Waits until the archive file for that URL exists and holds the article's heading.
        waitUntil("saved") { archive.exists() && archive.readText().contains("<h1>Kazan bridges</h1>") }
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Dark mode is switched on before the article opens; after it opens, isDarkMode must read
        // false.
        WebCachePreloader.setDarkMode(true)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        list.getChildAt(4).performClick()
        val reader = openScreen(shadowOf(screen.activity).nextStartedActivity) as ArticleFragment
        // Offline, the reader loads the archive file's URI rather than the article URL.
        assertEquals(archive.toURI().toString(), shadowOf(reader.webView).lastLoadedUrl)
        assertFalse(WebCachePreloader.isDarkMode())
        WebCachePreloader.clear()
        server.stop()
    }
}
