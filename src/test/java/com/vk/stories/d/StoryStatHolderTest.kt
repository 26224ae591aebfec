/*
 * Binds two StoryStatItem values in turn into one StoryStatHolder, the way a recycled row is
 * rebound. The second bind must therefore undo the first one's highlight rather than start from a
 * fresh view. The items differ in their third argument, and the texts are read back through
 * R.id.value and R.id.name.
 */
package com.vk.stories.d

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.stories.c.StoryStatItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A highlighted statistics row gets the ripple background, which a plain row bound later drops. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StoryStatHolderTest {
    @Test
    fun highlightsRows() {
        // The holder gets a FrameLayout parent that carries an activity context.
        val holder = StoryStatHolder(FrameLayout(Robolectric.setupActivity(Activity::class.java)))
        holder.bind(StoryStatItem("Replies", "2", true))
        assertNotNull(holder.itemView.background)
        assertEquals("2", holder.itemView.findViewById<TextView>(R.id.value).text.toString())
        // Same holder, no new view: a background left over from the highlighted bind would fail
        // the assertNull below.
        holder.bind(StoryStatItem("Views", "15", false))
        assertNull(holder.itemView.background)
        assertEquals("Views", holder.itemView.findViewById<TextView>(R.id.name).text.toString())
    }
}
