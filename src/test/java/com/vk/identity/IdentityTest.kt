package com.vk.identity

import android.support.v7.widget.RecyclerView
import android.widget.CheckedTextView
import com.vk.identity.fragments.IdentityListFragment
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MSC-17: "add phone" offers the preset labels and "other"; the label picked makes a new card, chosen for its type. */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    @Test
    fun labelPickedMakesSelectedCard() {
        val screen = openScreen(IdentityListFragment.Builder(listOf("phone")).intent(RuntimeEnvironment.getApplication())) as IdentityListFragment
        val list = screen.view as RecyclerView
        waitUntil("types") { list.childCount == 1 }
        assertEquals(listOf("Add phone"), rows(list))
        list.getChildAt(0).performClick()
        waitUntil("labels") { list.childCount == 4 }
        assertEquals(listOf("mobile", "home", "work", "Other"), rows(list))
        list.getChildAt(2).performClick()
        waitUntil("card") { list.childCount == 2 }
        assertEquals("work: ", rows(list)[0])
        assertTrue((list.getChildAt(0) as CheckedTextView).isChecked)
        assertEquals(1, screen.identityContext.selected["phone"])
    }
}
