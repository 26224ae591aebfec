/*
 * Drives the identity screen for an app asking for "phone": it lists the labels, adds a label of
 * the user's own through a dialog, and checks the validation on the form above the list. Each step
 * changes the list's children, so every assertion waits for a given childCount first. Save stays
 * disabled while the value is invalid; after a valid save, the list collapses back to the header,
 * the new card and "Add phone", and the server's identity_cards table holds exactly the one saved
 * value.
 */
package com.vk.identity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import com.dalsaza.lite.data.ApiApplication
import com.vk.identity.fragments.IdentityListFragment
import com.vk.newsfeed.findList
import com.vk.newsfeed.openScreen
import com.vk.newsfeed.rows
import com.vk.newsfeed.startFeedServer
import com.vk.newsfeed.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * For the app that asks, "add phone" offers the preset labels and "other", which takes a label
 * of the user's own; a bad phone is refused, a good one is saved on the server as a new card, chosen for its type.
 */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    @Test
    fun phoneTypedIsSavedAndBadOneRefused() {
        val server = startFeedServer()
        val app = ApiApplication().apply { title = "Weather" }
        // The requested types (only "phone") and the app whose title heads the list are passed
        // through the Builder's intent.
        val screen = openScreen(IdentityListFragment.Builder(listOf("phone"), app).intent(RuntimeEnvironment.getApplication())) as IdentityListFragment
        val list = findList(screen.view!!)!!
        // The screen's first child is the form, holding the value field at index 0 and the save
        // button at index 1.
        val form = (screen.view as ViewGroup).getChildAt(0) as ViewGroup
        val value = form.getChildAt(0) as EditText
        val save = form.getChildAt(1) as Button
        waitUntil("types") { list.childCount == 2 }
        assertEquals(listOf("Weather asks for your data", "Add phone"), rows(list))
        list.getChildAt(1).performClick()
        waitUntil("labels") { list.childCount == 4 }
        assertEquals(listOf("mobile", "home", "work", "Other"), rows(list))

        // "Other", the last of the four rows, opens an AlertDialog whose view is the EditText for
        // the custom label.
        list.getChildAt(3).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(ask).view as EditText).setText("cottage")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The own label is inserted before "Other", so the list grows from 4 to 5 rows, and the
        // new label is the checked row.
        waitUntil("own label") { list.childCount == 5 }
        assertEquals(listOf("mobile", "home", "work", "cottage", "Other"), rows(list))
        assertTrue((list.getChildAt(3) as CheckedTextView).isChecked)

        // "12ab" is rejected as the text is set: the button is disabled and the field's error is
        // shown at once, with no click needed.
        value.setText("12ab")
        assertFalse(save.isEnabled)
        assertEquals("Not a valid value", value.error.toString())
        // A click on the disabled button must not save anything; this is confirmed later, when the
        // server holds only one value.
        save.performClick()
        value.setText("+1 555 010 0200")
        assertTrue(save.isEnabled)
        save.performClick()
        // After a save the label choices disappear: three rows remain, with the new card between
        // the header and "Add phone".
        waitUntil("card") { list.childCount == 3 }
        assertEquals(listOf("Weather asks for your data", "cottage: +1 555 010 0200", "Add phone"), rows(list))
        // The newly saved card is the one chosen for the phone type.
        assertTrue((list.getChildAt(1) as CheckedTextView).isChecked)
        assertEquals(listOf("+1 555 010 0200"), server.store.table("identity_cards").map { it.getString("value") })
        server.stop()
    }
}
