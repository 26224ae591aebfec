/*
 * Opens the apps catalogue against the stub server, taps the chess entry and expects its card to
 * show the server's title and description, with the status view hidden. Tapping "Play" must start
 * an activity whose data is the game's URL. A card built from a local ApiApplication (id 201,
 * "Weather") must show "Error" and disable "Play".
 */
package com.vk.newsfeed

import android.view.View
import com.dalsaza.lite.data.ApiApplication
import com.vk.apps.AppsFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A game tapped in the catalogue opens its card with the server's page; "Play" starts it. Not a game: the error. */
@RunWith(RobolectricTestRunner::class)
class GameCardTest {
    @Test
    fun gameFromCatalogueShowsPageAndPlays() {
        val server = startFeedServer()
        val apps = openScreen(Navigator(AppsFragment::class.java).intent(RuntimeEnvironment.getApplication())) as AppsFragment
        val list = findList(apps.view!!)!!
        // The catalogue is ready once six rows are laid out; child 1 is the game the card checks
        // expect.
        waitUntil("catalogue") { list.childCount == 6 }
        list.getChildAt(1).performClick()
        val card = openScreen(shadowOf(apps.requireActivity()).nextStartedActivity) as GameCardFragment
        waitUntil("game page") { card.description.text == "Classic chess against friends." }
        assertEquals("Chess", card.title.text)
        // A hidden status view means the page loaded without error.
        assertEquals(View.GONE, card.status.visibility)
        card.play.performClick()
        val started = shadowOf(card.requireActivity())
        waitUntil("game started") { started.peekNextStartedActivity() != null }
        // Playing starts an activity whose data string is the game's URL, not a Navigator screen.
        assertEquals("https://apps.local/chess", started.nextStartedActivity.dataString)

        val weather = ApiApplication().apply { id = 201; title = "Weather" }
        val notGame = openScreen(GameCardFragment.Builder(weather).intent(RuntimeEnvironment.getApplication())) as GameCardFragment
        waitUntil("error") { notGame.status.text == "Error" }
        assertFalse(notGame.play.isEnabled)
        server.stop()
    }
}
