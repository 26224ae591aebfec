/*
 * Drives PickerActivity over a sample photo, opened through the launcher's editor section, with a
 * feed server started before and stopped after each test. Helpers find views by walking the whole
 * window tree in preorder and tap buttons by their text, idling the main looper 300 ms after each
 * tap. The tests cover crop drag, reset and rotation, checked through the saved photo's size. They
 * also cover filter paging with its dots, draw colours and the fading hint, placing a sticker from
 * the picker, and a styled text sticker that changes the rendered photo.
 */
package com.vk.attachpicker

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.vk.api.sdk.VKApiManager
import com.vk.attachpicker.stickers.EditorStickerView
import com.vk.attachpicker.stickers.StickersDrawingView
import com.vk.attachpicker.stickers.text.Outline
import com.vk.attachpicker.widget.ColorSelectorView
import com.vk.stub.server.StubServer
import android.widget.EditText
import android.widget.TextView
import com.vk.crop.CropView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PickerScreensTest {
    private lateinit var server: StubServer

    /** The app started from its launcher, signed in: its sections open once the account is there. */
    @org.junit.Before
    fun signIn() {
        server = com.vk.newsfeed.startFeedServer()
    }

    @org.junit.After
    fun stop() = server.stop()

    /** The viewer over the sample photo, as the launcher's editor section opens it. */
    private fun start(): Activity = Robolectric.buildActivity(PickerActivity::class.java, com.vk.newsfeed.launch("editor")).setup().get()

    /**
     * Returns the view followed by all its descendants in preorder, so a later entry is a later
     * child or lies deeper in the tree.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the last shown button with this text (the top screen's). */
    private fun tap(activity: Activity, text: Int) {
        // Several screens can hold a button with the same text; last picks the one latest in
        // preorder among those shown.
        views(activity.window.decorView).filterIsInstance<Button>().last { it.text == activity.getString(text) && it.isShown }.performClick()
        idle()
    }

    private fun idle() = ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * Runs up to 100 rounds of 300 ms looper time and a 20 ms sleep, returning the first result
     * intent set, or null if none appears.
     */
    private fun awaitResult(activity: Activity): android.content.Intent? {
        repeat(100) {
            idle()
            shadowOf(activity).resultIntent?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun editorCropsDrawsAndReturnsTheEditedPhoto() {
        val activity = start()
        tap(activity, com.dalsaza.lite.R.string.picker_edit)
        tap(activity, com.dalsaza.lite.R.string.picker_crop)
        val crop = views(activity.window.decorView).filterIsInstance<CropView>().single()
        // The crop view is laid out at 1000 by 1000 by hand before its rectangles are read.
        crop.layout(0, 0, 1000, 1000)
        // Dragged off the frame, the image moves back to cover it; reset fits it again.
        crop.state.translate(300f, 0f)
        crop.updateCrop()
        crop.stopAnimation()
        val image = crop.cropController.imageRect
        assertTrue(image.contains(crop.cropController.cropRect))
        // Scaling twice about the origin changes the state; reset must bring it back to unchanged.
        crop.state.scale(2f, 0f, 0f)
        tap(activity, com.dalsaza.lite.R.string.picker_reset)
        assertTrue(crop.state.isUnchanged)
        // The first done closes the crop screen and the second closes the editor, which then saves
        // and sets the result.
        tap(activity, com.dalsaza.lite.R.string.picker_done)
        tap(activity, com.dalsaza.lite.R.string.picker_done)
        val result = awaitResult(activity)
        assertNotNull(result)
        val saved = BitmapFactory.decodeFile(result!!.data!!.path)
        // The saved photo keeps the sample's width of 640.
        assertEquals(640, saved.width)
    }

    /** Each turn fits the picture to the turned frame, so four turns save all of it. */
    @Test
    fun fourCropTurnsSaveTheWholePhoto() {
        val activity = start()
        tap(activity, com.dalsaza.lite.R.string.picker_edit)
        tap(activity, com.dalsaza.lite.R.string.picker_crop)
        val crop = views(activity.window.decorView).filterIsInstance<CropView>().single()
        crop.layout(0, 0, 1000, 1000)
        tap(activity, com.dalsaza.lite.R.string.picker_rotate)
        // The frame turns with the picture, which covers it again.
        assertEquals(-90f, crop.state.initialRotation + crop.state.rotation, 0.01f)
        val frame = crop.cropController.cropRect
        assertTrue(frame.height() > frame.width())
        // Three more turns make four, a full circle, so the saved photo is back at 640 by 480.
        repeat(3) { tap(activity, com.dalsaza.lite.R.string.picker_rotate) }
        tap(activity, com.dalsaza.lite.R.string.picker_done)
        tap(activity, com.dalsaza.lite.R.string.picker_done)
        val saved = BitmapFactory.decodeFile(awaitResult(activity)!!.data!!.path)
        assertEquals(640, saved.width)
        assertEquals(480, saved.height)
    }

    /** The editor over the sample photo. */
    private fun editor(): Activity = start().also { tap(it, com.dalsaza.lite.R.string.picker_edit) }

    @Test
    fun filtersSwipeWithTheirDotsAndDrawBarPicksColourWhileItsHintFadesOut() {
        val activity = editor()
        val filters = views(activity.window.decorView).filterIsInstance<com.vk.attachpicker.widget.FiltersViewPager>().single()
        val dots = views(activity.window.decorView).filterIsInstance<com.vk.attachpicker.widget.TabImageView>()
        val editor = views(activity.window.decorView).filterIsInstance<com.vk.attachpicker.f.EditorView>().single()
        // false switches the page without a smooth scroll.
        filters.setCurrentItem(1, false)
        idle()
        // Three dots, one per page; only the current page's dot is fully selected.
        assertEquals(listOf(0f, 1f, 0f), dots.map { it.selection })
        assertNotNull(editor.filter)
        filters.setCurrentItem(0, false)
        // Page 0 leaves the editor with no filter.
        assertEquals(null, editor.filter)
        tap(activity, com.dalsaza.lite.R.string.picker_draw)
        val hint = views(activity.window.decorView).filterIsInstance<TextView>().single { it.text == activity.getString(com.dalsaza.lite.R.string.picker_draw_hint) }
        assertEquals(View.VISIBLE, hint.visibility)
        val colors = views(activity.window.decorView).filterIsInstance<ColorSelectorView>().single()
        // Child 3 of the selector is the item for COLORS[3].
        val orange = colors.getChildAt(3) as ColorSelectorView.ColorSelectorItem
        orange.performClick()
        idle()
        assertEquals(ColorSelectorView.COLORS[3], colors.selectedColor)
        assertEquals(1f, orange.progress, 0.01f)
        // The neighbouring item's progress is 0, so only the chosen item shows as selected.
        assertEquals(0f, (colors.getChildAt(2) as ColorSelectorView.ColorSelectorItem).progress, 0.01f)
        // The hint is gone after 2 s more of main-looper time.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun stickerFromTheUsersPacksIsPlacedOnThePhoto() {
        val activity = editor()
        tap(activity, com.dalsaza.lite.R.string.picker_stickers)
        val picker = views(activity.window.decorView).filterIsInstance<EditorStickerView>().single()
        // Waits for the sticker grid's adapter, which is set once the user's packs have loaded.
        repeat(100) { if (picker.grid.adapter == null) { Thread.sleep(20); idle() } }
        // "Birds" is not bought, so only two tabs.
        val tabs = views(picker).filterIsInstance<TextView>().map { it.text.toString() }
        assertEquals(listOf("Cats", "Dogs"), tabs)
        // The backdrop has faded in.
        assertEquals(0xCC000000.toInt(), (picker.parent as com.vk.attachpicker.widget.BgColorFrameLayout).backgroundColor)
        assertEquals(3, picker.grid.adapter!!.itemCount)
        // TextView 1 is the Dogs tab; its grid starts with sticker id 21.
        views(picker).filterIsInstance<TextView>()[1].performClick()
        assertEquals(21L, picker.grid.adapter!!.getItemId(0))
        // The grid is laid out by hand so its first sticker exists as a child view.
        picker.grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        picker.grid.layout(0, 0, 480, 400)
        picker.grid.getChildAt(0).performClick()
        idle()
        assertEquals(1, views(activity.window.decorView).filterIsInstance<StickersDrawingView>().single().stickerCount)
        // Picking a sticker hides the picker.
        assertTrue(!picker.isShown)
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun textStickerTakesTheChosenStyleAndComesOutOnTheSavedPhoto() {
        val activity = editor()
        tap(activity, com.dalsaza.lite.R.string.picker_text)
        views(activity.window.decorView).filterIsInstance<EditText>().single().setText("Hello")
        // The style buttons are matched by their literal labels, classic then solid.
        views(activity.window.decorView).filterIsInstance<Button>().single { it.text == "classic" }.performClick()
        views(activity.window.decorView).filterIsInstance<Button>().single { it.text == "solid" }.performClick()
        tap(activity, com.dalsaza.lite.R.string.picker_done)
        val stickers = views(activity.window.decorView).filterIsInstance<StickersDrawingView>().single()
        val info = stickers.getTextInfo(0)
        // Marker: its own font, 1.7 times the size, lines joined on its "line" background.
        assertEquals("Hello", info.text)
        assertNotNull(info.typeface)
        assertEquals(1.7f, info.textScale, 0.001f)
        assertEquals(Outline.LINE, info.background.outline)
        assertTrue(info.background.stretch)
        // The NATIVE graphics mode on this test makes bitmaps hold real pixels, so sameAs compares
        // what render drew against a blank 640 by 480 bitmap.
        val plain = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
        val editor = views(activity.window.decorView).filterIsInstance<com.vk.attachpicker.f.EditorView>().single()
        assertTrue(!editor.render(plain).sameAs(plain))
    }
}
