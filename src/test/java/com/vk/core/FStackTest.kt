/*
 * Builds an FStackGroup from two root entries, pushes and promotes entries, and then writes the
 * group into a Bundle that goes through a Parcel. The restored copy must keep the current stack,
 * that stack's entries, and which stack holds a given entry. Entries are matched by appId both in
 * promoteStack and in findStack's lookup.
 */
package com.vk.core

import android.os.Bundle
import android.os.Parcel
import com.vk.core.fragments.FragmentEntry
import com.vk.core.fragments.FragmentImpl
import com.vk.core.fragments.stack.FStackGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tab stacks of screen entries, saved in a Bundle and restored. */
@RunWith(RobolectricTestRunner::class)
class FStackTest {

    /**
     * Entries differ only by appId: all share the FragmentImpl class and an empty Bundle.
     */
    private fun entry(app: String?) = FragmentEntry(FragmentImpl::class.java, Bundle(), app)

    @Test
    fun stacksPushPromoteAndSurviveBundle() {
        val group = FStackGroup(listOf(entry("feed"), entry("music")))
        // post goes onto the current stack, which is feed at this point, as the findStack check at
        // the end confirms.
        group.addEntry(entry("post"))
        // The comparator matches on appId, so a new entry("music") finds the music stack and makes
        // it current; album then goes onto it.
        group.promoteStack(entry("music")) { a, b -> a?.appId == b?.appId }
        group.addEntry(entry("album"))
        group.moveEmptyToEnd()
        assertEquals(2, group.countEntries())

        val bundle = Bundle()
        bundle.putParcelable("stack", group)
        // The Bundle is written to a Parcel and read back, so the group really goes through
        // parcelling. A Bundle that is never parcelled keeps the same object.
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        // The Parcel is rewound to the start before reading.
        parcel.setDataPosition(0)
        val restored = parcel.readBundle(javaClass.classLoader)!!.getParcelable<FStackGroup>("stack")!!
        parcel.recycle()
        assertEquals("music", restored.getCurrent().root?.appId)
        assertEquals("album", restored.getCurrent().pop()?.appId)
        // Once album is popped, pop returns null and the music root stays in place.
        assertNull(restored.getCurrent().pop())
        assertEquals("feed", restored.findStack(entry("post"))?.root?.appId)
    }
}
