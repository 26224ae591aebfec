/*
 * Builds a PeopleSearchParamsView in a plain activity. It checks that the country list opens with
 * an id 0 entry followed by more entries, and subscribes to the RxBus to capture what is posted.
 * The status and country listeners are called directly, and then the show and reset buttons are
 * clicked by child index.
 */
package com.vk.search.view

import android.app.Activity
import android.widget.Button
import com.vk.p.RxBus
import com.vk.search.PeopleSearchParams
import com.vk.search.SearchParamsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleSearchParamsViewTest {

    /** Countries from the asset after "any", status and reset through their listeners, "show" posts the params. */
    @Test
    fun formReadsCountriesAndPostsParams() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PeopleSearchParamsView(activity)
        // Entry 0 has id 0 and sits ahead of the rest of the list.
        assertEquals(0, view.countries.getItem(0)!!.id)
        assertTrue(view.countries.count > 1)
        val posted = ArrayList<Any>()
        RxBus.getInstance().events().subscribe { posted.add(it) }

        view.countrySpinner.setSelection(1)
        // The listeners are invoked by hand with positions 2 and 1 and null parent and view, so
        // the test does not rely on a spinner dispatching the selection.
        view.statusSpinner.onItemSelectedListener!!.onItemSelected(null, null, 2, 2)
        view.countrySpinner.onItemSelectedListener!!.onItemSelected(null, null, 1, 1)
        (view.getChildAt(4) as Button).performClick()
        val params = posted[0] as PeopleSearchParams
        assertEquals(2, params.status)
        assertEquals(view.countries.getItem(1)!!.id, params.country!!.id)
        assertTrue(posted[1] is SearchParamsDialog.SearchParamsOpenEvent)

        (view.getChildAt(3) as Button).performClick()
        assertEquals(PeopleSearchParams.getDefault(), view.getSearchParams())
    }
}
