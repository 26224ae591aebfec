/*
 * Parses model objects from JSON and sends them through the stream Serializer or a Parcel. The
 * checks confirm that values survive and that bad input is dropped or given a default. The again
 * helper serializes a StreamParcelable and reads it back with the test's class loader, so every
 * check made after it looks at the rebuilt copy. One test instead runs the discover screen on a
 * stub server and reads the image URL bound to its first row.
 */
package com.vk.dto

import android.location.Location
import com.db.chart.c.PieSet
import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.StreamParcelable
import com.vk.dto.account.*
import com.vk.dto.account.experiment.Experiment
import com.vk.dto.common.*
import com.vk.discover.DiscoverFragment
import com.vk.imageloader.view.VKImageView
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.dto.common.actions.ActionOpenVkApp
import com.dalsaza.lite.UserProfile
import com.vk.dto.discover.Info
import com.vk.dto.games.GameLeaderboard
import com.vk.dto.identity.IdentityLimit
import com.vk.dto.discover.a.SearchSuggestItem
import com.vk.dto.discover.carousel.CarouselParser
import com.vk.dto.masks.*
import com.vk.dto.money.Parser
import com.vk.dto.newsfeed.SituationalSuggest
import com.vk.dto.notifications.FriendRequestsItem
import com.vk.dto.polls.*
import com.vk.dto.stats.*
import com.vk.dto.stories.entities.StoryStatistic
import com.vk.dto.stories.model.*
import org.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A discover row's image through the discover screen; the rest: models that no screen or request of the app builds yet, and the stream round trips (poll photo, chart) that no screen runs. */
@RunWith(RobolectricTestRunner::class)
class DtoParseTest {

    /**
     * T is inferred from the argument, so the caller gets back the concrete model type without a
     * cast.
     */
    private fun <T : StreamParcelable> again(o: T): T = Serializer.deserialize(Serializer.serialize(o), javaClass.classLoader)

    private fun json(s: String) = JSONObject(s)

    /** A discover row's image from newsfeed.getDiscover: "src" is read, a size of 0 counts as 135, the row takes the smallest at least 64dp wide. */
    @Test
    fun discoverRowTakesItsImageSize() {
        val server = startFeedServer()
        // The first discover item gets two image sizes: one keyed url at width 640, and one keyed
        // src at width 0. Width 0 counts as 135, which is smaller than 640, so the src image is
        // the one bound.
        server.store.first("discover_items") { it.optInt("id") == 1 }.put("image",
            JSONArray("""[{"url":"https://img.local/big.jpg","width":640,"height":480},{"src":"https://img.local/small.jpg","width":0}]"""))
        val screen = openScreen(DiscoverFragment.Builder().intent(RuntimeEnvironment.getApplication())) as DiscoverFragment
        waitUntil("loaded") { screen.list.childCount == 2 }
        assertEquals("https://img.local/small.jpg", screen.list.getChildAt(0).findViewById<VKImageView>(com.dalsaza.lite.R.id.image).url)
        server.stop()
    }

    @Test
    fun experimentsByServerNameAndStored() {
        // There are three entries: one with a value, one with only a name, and one whose name
        // matches no type.
        val arr = JSONArray("""[{"name":"anonymous_switcher","value":"1"},{"name":"msg_pin"},{"name":"nope"}]""")
        val exp = Experiments.fromJsonArray(arr, true)
        assertTrue(exp.containsType(Experiment.Type.MSG_PIN))
        // The unknown name nope is not kept as the UNKNOWN type.
        assertFalse(exp.containsType(Experiment.Type.UNKNOWN))
        // After toJSONObject and fromJson, both known types are still present.
        val stored = Experiments.fromJson(exp.toJSONObject())
        assertTrue(stored.containsType(Experiment.Type.ANONYMOUS_SWITCHER) && stored.containsType(Experiment.Type.MSG_PIN))
    }

    @Test
    fun actionsAndDiscover() {
        // The cast fails the test if open_vkapp parses to any other Action type.
        val action = Action.parse(json("""{"type":"open_vkapp","target":"internal","url":"https://apps.local/1"}""")) as ActionOpenVkApp
        // The original and the round-tripped copy are compared through their toString output.
        assertEquals(action.toString(), again(action).toString())
        // An unknown type parses to null, not to a default action.
        assertNull(Action.parse(json("""{"type":"other"}""")))
        // The item has only a description, so its title Game comes from the objects list.
        val c = CarouselParser().fromJson(json("""{"items":[{"description":"d"}],"objects":[{"id":7,"title":"Game"}],
            "button":{"title":"All"},"title":"Top","objects_type":"apps","track_code":"t1"}"""))
        assertEquals("Game", c.items[0].title)
        val info = Info.fromJson(json("""{"title":"T","text_color":"bad"}"""))
        // A text_color that cannot be parsed falls back to Color.GRAY.
        assertEquals(android.graphics.Color.GRAY, info.textColor)
        assertEquals(info, again(info))
        assertEquals(5, SearchSuggestItem("cats").getViewType())
    }

    @Test
    fun situationalSuggest() {
        // A suggest value of false parses to null.
        assertNull(SituationalSuggest.parse(json("""{"suggest":false}""")))
        val s = SituationalSuggest.parse(json("""{"suggest":{"suggest_id":4,"type":"post","text":"Hi","action_text":"Go",
            "profiles":[{"id":1,"photo":"p1"},{"id":2,"photo":""},{"id":3,"photo":"p3"},{"id":4,"photo":"p4"}],
            "friends_posted":{"text":"friends","count":4}}}"""))!!
        // Of the four profiles, only p1 and p3 are taken. Profile 2, whose photo is empty, is not
        // among them.
        assertEquals(listOf("p1", "p3"), s.friendsPostedAvatars?.toList())
        assertEquals(s.text, again(s).text)
        // A style without a text colour leaves the suggest without a style.
        assertNull(SituationalSuggest.parse(json("""{"suggest":{"suggest_id":5,"style":{"icon_width":10}}}"""))!!.placeholderStyle)
    }

    @Test
    fun friendRequestCountsSurviveStream() {
        // Both nullable fields are null and the count is 0.
        val item = FriendRequestsItem(null, null, 0)
        assertEquals(item, again(item))
        // The zero count survives the stream and still reads as zero.
        assertEquals(0, again(item).displayCount)
        assertTrue(again(item).isRequestCountZero())
    }

    @Test
    fun masksMoneyPolls() {
        // A single location with radius 1000f is round-tripped through the stream before the
        // distance checks.
        val geo = again(MaskGeo(arrayOf(MaskLocation(55.75, 37.62, 1000f))))
        // near lies 0.001 degrees from the mask's point on each axis, roughly 130 m and inside the
        // radius. far lies several degrees away.
        val near = Location("").apply { latitude = 55.751; longitude = 37.621 }
        val far = Location("").apply { latitude = 59.93; longitude = 30.31 }
        assertTrue(geo.isNearLocation(near) && !geo.isNearLocation(far))
        // subtitle comes from reason, not from title.
        assertEquals("Not here", MaskDisableReason.parse(json("""{"title":"Off","reason":"Not here"}""")).subtitle)
        // items holds one card object and a bare 1, and only the object becomes a card.
        val cards = Parser().parse(json("""{"cards":{"items":[{"card_id":"c1","card_number":"*1234"},1]},"selected_card":"c1"}"""))
        assertEquals(listOf("c1"), cards.cards.map { it.id })
        // parseGroup stores the id negated, so 5 becomes -5.
        assertEquals(-5, OwnerParser().parseGroup(json("""{"id":5,"name":"G"}""")).id)
        // The poll is round-tripped through the stream and then rebuilt again from its own JSON
        // output.
        val poll = again(PhotoPoll(json("""{"id":9,"color":"ff0000","images":[{"url":"u","width":320,"height":240}]}""")))
        assertEquals("u", PhotoPoll(poll.toJSONObject()).images[0].url)
    }

    @Test
    fun chartTotalsSurviveStream() {
        val set = PieSet("Age", arrayOf("18-24", "25-34"), floatArrayOf(30f, 70f))
        // computeTotals sums the slices 30 and 70 into a total of 100 and keeps the largest, 70,
        // as max. The round trip must keep both values.
        val chart = ChartItem("Audience", ChartItem.Type.PIE, Tag.reach, arrayListOf(set)).computeTotals()
        val back = again(chart)
        assertEquals(chart, back)
        assertEquals(100 to 70, back.total to back.max)
    }

    @Test
    fun storiesStatisticAndAds() {
        // There is no bans key in this JSON.
        val stat = StoryStatistic(json("""{"views":{"count":10,"state":"on"},"open_link":{"count":2}}"""))
        assertEquals(stat, again(stat))
        // The missing bans statistic still becomes a non-null object, with count 0.
        assertEquals(0, stat.bans!!.count)
        // An interval_type of stories maps to IntervalType.STORIES.
        val ads = StoriesAdsSettingsParser().parse(json("""{"interval_type":"stories","stories_interval":5}"""))!!
        assertEquals(StoriesAds.Settings.IntervalType.STORIES, ads.type)
        // An unknown interval_type makes the whole settings object null.
        assertNull(StoriesAdsSettingsParser().parse(json("""{"interval_type":"weekly"}""")))
        assertEquals(StoryViewAction.CLICK_LINK, StoryAdsStatAction.fromJson(json("""{"type":"click_link","uri":"x"}"""))!!.type)
    }

    @Test
    fun creatorsRebuildModels() {
        // The limit is round-tripped through the stream, and its type string must survive.
        val limit = again(IdentityLimit(JSONObject("""{"type":"phone","max":3}""")))
        assertEquals("phone", limit.type)
        // The leaderboard row looks up its user in this SparseArray under user_id 8.
        val users = android.util.SparseArray<UserProfile>().apply { put(8, UserProfile().apply { uid = 8 }) }
        // points and level arrive as JSON strings; points "120" reads as score 120.
        val row = GameLeaderboard(JSONObject("""{"user_id":8,"points":"120","level":"4"}"""), users)
        // The row is written and the Parcel rewound, so CREATOR reads from the start.
        val parcel = android.os.Parcel.obtain().apply { row.writeToParcel(this, 0); setDataPosition(0) }
        val back = GameLeaderboard.CREATOR.createFromParcel(parcel)
        assertTrue(back.hasPoints && back.score == 120 && back.user.uid == 8)
    }
}
