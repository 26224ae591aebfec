package com.vk.profile.ui

import com.vk.navigation.NavigatorActivity
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import com.vk.profile.adapter.factory.details.CommunityEntity
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.ui.community.CommunityFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** NF-2: the profile page runs through its presenter: the user's items under the toolbar's title; a community link opens its page. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @Test
    fun presenterShowsUserAndOpensCommunity() {
        val server = startFeedServer()
        val page = openScreen(BaseProfileFragment.ProfileOpener(1).intent(RuntimeEnvironment.getApplication())) as BaseProfileFragment
        waitUntil("profile") { page.toolbar?.title == "Anna Lee" }
        assertEquals("Anna Lee", (page.infoItems[0] as CaptionItem).caption)
        page.openCommunity(CommunityEntity(20, "Club"))
        val next = shadowOf(page.requireActivity()).nextStartedActivity
        assertEquals(CommunityFragment::class.java.name, next.getStringExtra(NavigatorActivity.KEY_FRAGMENT))
        server.stop()
    }
}
