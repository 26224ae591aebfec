/*
 * Each test opens the launcher's feed against the stub server and waits until all 13 seeded items
 * have loaded. It then takes a row at a fixed adapter position and clicks it or its parts, and
 * reads the started intents' KEY_FRAGMENT and KEY_ARGS, or the server store, for the result. The
 * fixed positions depend on the seed's order. The ad test also fetches the report page over HTTP
 * and posts its form by hand, since Robolectric's web view runs no page.
 */
package com.vk.newsfeed.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.support.v7.widget.RecyclerView
import com.dalsaza.lite.fragments.market.GoodFragment
import com.vk.navigation.NavigatorActivity
import com.vk.profile.ui.BaseProfileFragment
import com.vk.webapp.ReportFragment
import com.vk.newsfeed.findButton
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.openSection
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.texts
import com.vk.newsfeed.waitUntil
import com.vk.wall.thread.CommentThreadFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A friend's comment under a feed post opens the post's comments at it; a board topic opens the topic;
 * an ad opens, is reported (the stand-in's report form, sent) or hidden from its menu; a comment preview opens the comments
 * or its author, a market post's the product, bookmarked from its page and listed by its title; recommended people show their first description.
 */
@RunWith(RobolectricTestRunner::class)
class FeedRowHoldersTest {

    @Test
    fun activityCommentAndTopicRowsOpenTheirThreads() {
        val server = startFeedServer()
        val feed = feed()
        val list = findList(feed.view!!)!!
        // The holder at position 2 must also exist, as it is read right away.
        waitUntil("feed loaded") { list.adapter!!.itemCount == 13 && list.findViewHolderForAdapterPosition(2) != null }
        val comment = list.findViewHolderForAdapterPosition(2) as ActivityCommentHolder
        assertEquals(listOf("Boris Kim", "Finally! See you there"), texts(comment.itemView))
        comment.itemView.performClick()
        // The comment must open CommentThreadFragment; its args name owner -11, post 2 and the
        // focused comment 7.
        var args = shadowOf(feed.activity).nextStartedActivity.also {
            assertEquals(CommentThreadFragment::class.java.name, it.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        }.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        assertEquals(listOf(-11, 2, 7), listOf(args.getInt("owner_id"), args.getInt("post_id"), args.getInt("focused_comment_id")))

        // Position 8 may be off-screen; scrolling binds it, and the wait checks it is a board
        // topic preview.
        list.scrollToPosition(8)
        waitUntil("topic shown") { list.findViewHolderForAdapterPosition(8) is BoardTopicPreviewHolder }
        val topic = list.findViewHolderForAdapterPosition(8)!!
        assertEquals(listOf("Meeting on Friday", "All comments"), texts(topic.itemView))
        topic.itemView.performClick()
        args = shadowOf(feed.activity).nextStartedActivity.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        // The topic opens owner -10, post 5.
        assertEquals(listOf(-10, 5), listOf(args.getInt("owner_id"), args.getInt("post_id")))
        server.stop()
    }

    private fun feed() = openScreen(openSection("feed"))

    /**
     * Waits for all 13 items and scrolls to the position, since a position that is not laid out
     * has no view holder and the lookup would return null.
     */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        waitUntil("feed loaded") { list.adapter!!.itemCount == 13 }
        list.scrollToPosition(position)
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Searches depth first for the first ListView, which holds the popup's menu entries.
     */
    private fun menuList(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { menuList(g.getChildAt(it)) } }

    @Test
    fun adRowOpensReportsAndHidesTheAd() {
        val server = startFeedServer()
        val feed = feed()
        val list = findList(feed.view!!)!!
        // Position 3 is the ad; a click on it opens its link as the data of a plain view intent.
        val ad = row(list, 3) as AdEntryHolder
        assertEquals(listOf("Tea shop", "Green tea, fresh from the hills"), texts(ad.itemView))
        ad.itemView.performClick()
        assertEquals("https://tea.local", shadowOf(feed.activity).nextStartedActivity.dataString)
        // Each pick opens the ad's "more" popup again, finds its list in the application's latest
        // popup window and clicks the entry at index.
        val pick = { index: Int ->
            ad.more.performClick()
            menuList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!.performItemClick(null, index, 0)
        }
        // Entry 1 reports: it opens ReportFragment with type "ad" and the ad's data "ad1".
        pick(1)
        val report = shadowOf(feed.activity).nextStartedActivity
        assertEquals(ReportFragment::class.java.name, report.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val args = report.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        assertEquals(listOf("ad", "ad1"), listOf(args.getString("type"), args.getString("ad_data")))
        // The screen's page: the stand-in's report form. Robolectric's web view runs no page, so the form goes to its action as the web view would send it.
        val page = java.net.URL(shadowOf(openScreen(report).view as android.webkit.WebView).lastLoadedUrl)
        val html = page.readText()
        // The page must offer exactly these four reasons, in this order, and a "Send" submit
        // button.
        val reasons = Regex("name=\"reason\" value=\"([^\"]*)\"").findAll(html).map { it.groupValues[1] }.toList()
        assertEquals(listOf("spam", "fraud", "offensive", "misleading"), reasons)
        assertEquals("Send", Regex("<button type=\"submit\">([^<]*)</button>").find(html)!!.groupValues[1])
        // The form action is resolved against the page's URL below, so a relative action works.
        val form = Regex("<form method=\"post\" action=\"([^\"]*)\">").find(html)!!.groupValues[1]
        // Every hidden field is sent with its value URL-encoded, followed by the reason picked
        // here.
        val fields = Regex("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").findAll(html)
            .map { it.groupValues[1] + "=" + java.net.URLEncoder.encode(it.groupValues[2], "UTF-8") } + "reason=fraud"
        (java.net.URL(page, form).openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(fields.joinToString("&").toByteArray()) }
            assertEquals(200, responseCode)
        }
        // Exactly one report was stored, with the hidden fields and the reason.
        val sent = server.store.table("reports").single()
        assertEquals(listOf("ad", "ad1", "fraud"), listOf(sent.optString("type"), sent.optString("ad_data"), sent.optString("reason")))
        // Entry 0 hides the ad: the list drops to 12 items and the server's feed_ads table is left
        // empty.
        pick(0)
        waitUntil("ad hidden") { list.adapter!!.itemCount == 12 && server.store.table("feed_ads").isEmpty() }
        server.stop()
    }

    @Test
    fun commentPreviewOpensTheCommentsOrItsAuthor() {
        val server = startFeedServer()
        val feed = feed()
        val list = findList(feed.view!!)!!
        val preview = row(list, 7) as CommentPreviewHolder
        val shown = texts(preview.itemView)
        // Kotlin's List minus an element drops that value's first occurrence, so the text at index
        // 2 is left out of the check and the other three are compared in order.
        assertEquals(listOf("Anna Lee", "Good morning to you too", "Like"), shown - shown[2])
        preview.itemView.performClick()
        val args = shadowOf(feed.activity).nextStartedActivity.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        // A click on the row opens the comments of owner 2, post 4, focused on comment 1.
        assertEquals(listOf(2, 4, 1), listOf(args.getInt("owner_id"), args.getInt("post_id"), args.getInt("focused_comment_id")))
        // The avatar opens the author's profile, uid 1, instead of the comments.
        preview.itemView.findViewById<View>(com.dalsaza.lite.R.id.news_entry_comment_avatar2).performClick()
        val profile = shadowOf(feed.activity).nextStartedActivity
        assertEquals(BaseProfileFragment::class.java.name, profile.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        assertEquals(1, profile.getBundleExtra(NavigatorActivity.KEY_ARGS)!!.getInt("uid"))

        // Position 12 is the last seeded item, the comment preview under a market post, and a
        // click on it opens GoodFragment.
        val market = row(list, 12) as CommentPreviewHolder
        assertEquals(listOf("Boris Kim", "Is the kit still on sale?"), texts(market.itemView).take(2))
        market.itemView.performClick()
        val product = shadowOf(feed.activity).nextStartedActivity
        assertEquals(GoodFragment::class.java.name, product.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val page = openScreen(product)
        // The button is found by the fave_add string, so the check follows the app's own label.
        findButton(page.view!!, page.getString(com.dalsaza.lite.R.string.fave_add))!!.performClick()
        // The wait ends only when a fave_items row of type "product" names owner -11 and item 7.
        waitUntil("bookmarked") { server.store.first("fave_items") { it.optString("type") == "product" }?.let { listOf(it.optInt("owner_id"), it.optInt("item_id")) } == listOf(-11, 7) }
        // The bookmarks' Products tab shows the product by its own title.
        val bookmarks = openScreen(openSection("bookmarks")) as com.vk.fave.FaveFragment
        findButton(bookmarks.view!!, bookmarks.getString(com.dalsaza.lite.R.string.fave_category_products))!!.performClick()
        val saved = findList(bookmarks.view!!)!!
        // Exactly one row, reading the product's own title.
        waitUntil("products") { saved.childCount == 1 && texts(saved) == listOf("Bridge model kit (product)") }
        server.stop()
    }

    @Test
    fun recommendedProfilesShowTheirFirstDescription() {
        val server = startFeedServer()
        // Position 9 is the recommendations block; its nested list must bind two cards before they
        // are read.
        val block = row(findList(feed().view!!)!!, 9) as ProfilesRecommendationsHolder
        waitUntil("cards") { block.list.childCount == 2 }
        val second = block.list.findViewHolderForAdapterPosition(1) as CircleRecommendedProfileHolder
        assertEquals(listOf("People you may know", "Vera Sun", "Studied at Bay school"), texts(block.itemView).take(3))
        // The second card's info view is hidden.
        assertEquals(View.GONE, second.itemView.findViewById<View>(com.dalsaza.lite.R.id.info).visibility)
        server.stop()
    }
}
