/*
 * Checks small core helpers one at a time under Robolectric, with the application context stored
 * in AppContextHolder as the test class is built. Each test builds its own inputs. They include an
 * activity behind two context wrappers, Rx streams observed on an RxExt scheduler and drained by
 * idling the main looper, and ValidatorSet instances of up to 32 fields. The rest are a horizontal
 * RecyclerView with a StackItemDecoration, a JPEG written to the cache dir for EXIF, and the
 * preference type switch mapping.
 */
package com.vk.core

import android.app.Activity
import android.content.*
import android.graphics.*
import android.media.ExifInterface
import android.support.v7.widget.*
import android.util.SparseArray
import android.view.View
import com.vk.core.e.ExifHelper
import com.vk.core.extensions.*
import com.vk.core.i.MathExt
import com.vk.core.m.ValidatorSet
import com.vk.core.preference.*
import com.vk.core.ui.StackItemDecoration
import com.vk.core.util.*
import io.reactivex.Observable
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

/** A rule its callers' tests don't reach; code that no screen of the app calls yet (Rx idle scheduler, plain helpers, validation, stack decoration, EXIF, preference types). */
@RunWith(RobolectricTestRunner::class)
class CoreHelpersTest {
    // The assignment runs in the field initialiser, so AppContextHolder.context is set before
    // every test body runs.
    private val app: Context = RuntimeEnvironment.getApplication().also { AppContextHolder.context = it }

    /** A context wrapped twice is unwrapped to its activity. */
    @Test
    fun findActivityUnwrapsWrappers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(activity, findActivity(ContextWrapper(ContextWrapper(activity))))
    }

    @Test
    fun idleSchedulerRunsOnMainThreadAndCancels() {
        val got = ArrayList<Int>()
        // Delivery goes through the RxExt scheduler. The main looper is idled below before the
        // result is checked.
        Observable.just(1, 2).observeOn(RxExt()).subscribe { got += it }
        // This subscription is disposed at once, so 3 never reaches got and the result stays [1,
        // 2].
        Observable.just(3).observeOn(RxExt()).subscribe { got += it }.dispose()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(listOf(1, 2), got)
    }

    @Test
    fun plainHelpers() {
        assertEquals(9, MathExt.maxOfFive(1, 9, 3, 4, 5))
        // concat keeps duplicates: [1, 2] followed by {2} gives [1, 2, 2].
        assertEquals(listOf(1, 2, 2), concat(listOf(1, 2), setOf(2)))
        // One null among the three arguments makes the whole result null.
        assertEquals(null, letIfAllNotNull(1, null as Int?, 3) { a, b, c -> a + b + c })
        // Keys 5 and 2 are put in descending order, and only the presence of the values is
        // checked, not their order.
        val arr = SparseArray<String>().apply { put(5, "a"); put(2, "b") }
        assertTrue(arr.values().containsAll(listOf("a", "b")))
    }

    @Test
    fun validatorTracksAllFieldsEvenThe32nd() {
        val states = ArrayList<Boolean>()
        // Two field ids, 1 and 2, are tracked, and the listener receives the all-set state.
        val v = ValidatorSet(1, 2)
        v.setListener { states += it }
        // The listener fires twice: true once both fields are set, then false when field 2 is
        // cleared. The first setValue(1) alone adds nothing to states.
        v.setValue(1, true); v.setValue(2, true); v.setValue(2, false)
        assertEquals(listOf(true, false), states)
        // IntArray(32) { it } gives field ids 0 to 31, so id 31 is the 32nd field.
        val wide = ValidatorSet(*IntArray(32) { it })
        (0 until 32).forEach { wide.setValue(it, true) }
        // Setting 31 a second time must leave it set and the whole set complete.
        wide.setValue(31, true)
        assertTrue(wide.isValueSet(31) && wide.isAllSet)
    }

    @Test
    fun stackDecorationOverlapsLaterItems() {
        // With a horizontal layout, the overlap shows up in the left offset.
        val rv = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false) }
        val deco = StackItemDecoration(rv, 16)
        val child = View(app)
        rv.addView(child)
        // All four sides start at 1. getItemOffsets replaces left with -16, the negative of the 16
        // given to the decoration.
        val out = Rect(1, 1, 1, 1)
        deco.getItemOffsets(out, child, rv, RecyclerView.State())
        assertEquals(-16, out.left)
    }

    @Test
    fun exifOrientationIsWritten() {
        val file = File(app.cacheDir, "p.jpg")
        // A 4×4 JPEG is written so ExifInterface has a real file to read and write.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Value 1 is read back from the file as ORIENTATION_ROTATE_90.
        ExifHelper.setOrientation(file, 1)
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
    }

    @Test
    fun preferenceTypesMapToDistinctCases() {
        // Each Preference.Type ordinal indexes the generated switch map. The expected list has six
        // values, 1 to 6 in declaration order, so there are six types and each has its own case.
        val cases = Preference.Type.values().map { PreferenceTypeMapping.`$EnumSwitchMapping$0`[it.ordinal] }
        assertEquals(listOf(1, 2, 3, 4, 5, 6), cases)
    }
}
