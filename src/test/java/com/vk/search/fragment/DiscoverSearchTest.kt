package com.vk.search.fragment

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.AudioFacade
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.search.SearchAddRecents
import com.vk.api.search.SearchGetHintsForMention
import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.p.RxBus
import com.vk.profile.ui.BaseProfileFragment
import com.vk.search.PeopleSearchParams
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

// Tall enough for the people tab's seven rows, whether or not the window has laid the list out again.
@org.robolectric.annotation.Config(qualifiers = "h900dp")
@RunWith(RobolectricTestRunner::class)
class DiscoverSearchTest {
    private lateinit var server: StubServer
    private val opened = ArrayList<DiscoverSearchFragment>()

    @Before
    fun setUp() {
        server = startFeedServer()
    }

    @After
    fun tearDown() {
        AudioFacade.stop()
        // A screen left open would still take the bus's query events (and post its own) in the next test.
        opened.forEach { it.requireFragmentManager().beginTransaction().remove(it).commitNowAllowingStateLoss() }
        server.stop()
    }

    private fun open(b: DiscoverSearchFragmentBuilder) = (openScreen(b.intent(RuntimeEnvironment.getApplication())) as DiscoverSearchFragment).also { opened += it }

    private fun tab(s: DiscoverSearchFragment, i: Int): Fragment = s.childFragmentManager.findFragmentByTag("android:switcher:${R.id.search_pager}:$i")!!

    private fun list(f: Fragment): RecyclerView = findList(f.view!!)!!.also { it.layout(0, 0, 1000, 3000) }

    private fun field(s: DiscoverSearchFragment) = s.view!!.findViewById<EditText>(R.id.search_query)

    /** Query and tab from the builder; hints by name (communities only on their tab); a hint posted on the bus becomes the query of the current tab; a mini app among them opens as an app; back leaves. */
    @Test
    fun queryTabsHintsAndBack() {
        val s = open(DiscoverSearchFragmentBuilder().withQuery("an").withTab2())
        assertEquals(2, s.viewPager!!.currentItem)
        waitUntil("communities") { rows(list(tab(s, 2))) == listOf("Anime club") }
        s.viewPager!!.currentItem = 0
        waitUntil("hints") { rows(list(tab(s, 0))) == listOf("Anna Lee", "Anton Rey", "Anime club") }

        HintSuggestionClickHandler("bor")
        assertEquals("bor", field(s).text.toString())
        waitUntil("hint searched") { rows(list(tab(s, 0))) == listOf("Boris Kim") }

        s.setQuery("chess")
        waitUntil("app hint") { rows(list(tab(s, 0))) == listOf("Chess") }
        list(tab(s, 0)).getChildAt(0).performClick()
        waitUntil("app opened") { shadowOf(s.activity).nextStartedActivity?.data?.toString() == "https://apps.local/chess" }

        s.view!!.findViewById<View>(R.id.search_query).let { (it.parent as android.view.ViewGroup).getChildAt(0).performClick() }
        assertTrue(s.activity!!.isFinishing)
    }

    /** A game among the hints opens on its card, as from the apps catalogue. */
    @Test
    fun gameHintOpensItsCard() {
        server.store.add("apps", com.vk.stub.server.Store.obj("id", 150, "title", "Checkers", "section", "games", "type", "game"))
        val s = open(DiscoverSearchFragmentBuilder().withQuery("checkers"))
        waitUntil("game hint") { rows(list(tab(s, 0))) == listOf("Checkers") }
        list(tab(s, 0)).getChildAt(0).performClick()
        assertEquals(com.vk.newsfeed.GameCardFragment::class.java.name, shadowOf(s.activity).nextStartedActivity.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
    }

    /** A found profile opens with the tab's source and goes first among the recents, here and on the server (an unknown one is refused); "clear" forgets them. */
    @Test
    fun profileOpensAndBecomesRecent() {
        val s = open(DiscoverSearchFragmentBuilder().withTab1())
        val people = list(tab(s, 1))
        waitUntil("people") { rows(people).size == 7 && rows(people)[0] == "Recent / Boris Kim" }
        people.getChildAt(rows(people).indexOf("Anton Rey")).performClick()
        val next = shadowOf(s.activity).nextStartedActivity
        assertEquals(BaseProfileFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        val args = next.getBundleExtra(NavigatorActivity.KEY_ARGS)!!
        assertEquals(3, args.getInt("uid"))
        assertEquals("search_people", args.getString("source"))
        waitUntil("recents") { rows(people)[0] == "Recent / Anton Rey / Boris Kim" }
        waitUntil("server recents") { SearchGetHintsForMention("", 10).execSync().items.map { it.uid } == listOf(3, 2) }
        try {
            SearchAddRecents(999).execSync()
            fail()
        } catch (e: VKApiExecutionException) {
            assertEquals(104, e.o())
        }

        val all = list(tab(s, 0))
        waitUntil("all recents") { rows(all).size == 1 }
        ((all.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        waitUntil("cleared") { (tab(s, 0) as AllSearchFragment).adapter.itemCount == 0 && SearchGetHintsForMention("", 10).execSync().items.isEmpty() }
    }

    /** The builder's voice search asks the recognizer; what it heard becomes the query. */
    @Test
    fun voiceSearchFillsTheQuery() {
        val s = open(DiscoverSearchFragmentBuilder().withVoiceSearch())
        val asked = shadowOf(s.activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        shadowOf(s.activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("anna")))
        assertEquals("anna", field(s).text.toString())
    }

    /** New people-search parameters switch to the people tab and filter it (status 4: only Anton); the search they replace shows nothing. */
    @Test
    fun peopleParamsFilterThePeopleTab() {
        val s = open(DiscoverSearchFragmentBuilder().withQuery("o"))
        RxBus.getInstance().post(PeopleSearchParams(status = 1))
        RxBus.getInstance().post(PeopleSearchParams(status = 4))
        assertEquals(1, s.viewPager!!.currentItem)
        waitUntil("filtered") { rows(list(tab(s, 1))) == listOf("Anton Rey") }
        Thread.sleep(300)
        waitUntil("still filtered") { rows(list(tab(s, 1))) == listOf("Anton Rey") }
    }

    /** The news tab without its bars; trends (most liked) without a query, posts by the last query typed (one typed while another loads too), the default empty text when none match. */
    @Test
    fun newsTabSearchesPosts() {
        val opened = ArrayList<Any>()
        RxBus.getInstance().events().subscribe { opened.add(it) }
        val s = open(DiscoverSearchFragmentBuilder().withTab4())
        val news = tab(s, 4) as NewsSearchFragment
        assertEquals(View.GONE, news.view!!.findViewById<View>(R.id.app_bar_layout).visibility)
        val posts = list(news)
        waitUntil("trends") { rows(posts).firstOrNull()?.contains("The bridge opens on Monday") == true }
        assertTrue(opened.any { it is SearchOpenedEvent })

        field(s).setText("bridge")
        field(s).setText("sunset")
        waitUntil("found") { rows(posts).size == 1 && rows(posts)[0].contains("Sunset over the bay") }
        field(s).setText("nothing like this")
        waitUntil("empty") { news.listView!!.emptyView.visibility == View.VISIBLE }
        assertEquals("No posts found", com.vk.newsfeed.texts(news.listView!!.emptyView).single())
    }

    /** Music rows (own first) for the trimmed query; a tap plays and keeps the query, suggested when the field is empty; a suggestion searches again. */
    @Test
    fun musicTabSuggestsPlayedQueries() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.local/2_6.mp3"), ShadowMediaPlayer.MediaInfo(10000, 0))
        val s = open(DiscoverSearchFragmentBuilder().withQuery(" morning "))
        s.viewPager!!.currentItem = 3
        val music = list(tab(s, 3))
        waitUntil("tracks") { rows(music).size == 2 }
        assertTrue(rows(music)[0].startsWith("Morning / Blue Lake"))
        music.getChildAt(1).performClick()
        assertEquals("Morning train", AudioFacade.getCurrentTrack()?.title)

        field(s).setText("  ")
        waitUntil("suggestions") { rows(music) == listOf("morning") }
        music.getChildAt(0).performClick()
        assertEquals("morning", field(s).text.toString())
        waitUntil("searched again") { rows(music).size == 2 }
    }
}
