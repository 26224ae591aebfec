package com.vk.stories.views.a.a

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.vk.attachpicker.stickers.text.Outline
import com.vk.attachpicker.stickers.text.TextBackgroundInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A sticker outline's background (from the text background info) spans the widest line over all text lines, with its padding; a trailing empty line adds nothing.
 * The uniform padding is added on every side.
 * A line outline keeps each line's width, but lines closer in width than three corner radii are drawn equally wide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextWidthBackgroundDrawerTest {
    /** The info's background drawn behind these lines, each with its text, on a 400 x 200 bitmap. */
    private fun draw(info: TextBackgroundInfo, lines: List<Rect>, text: (Int) -> String = { "text" }): Bitmap {
        val drawer = TextBackgroundInfo.createDrawer(info)
        drawer.buildFromLayout(object : TextBackgroundCallback {
            override fun getLineCount() = lines.size
            override fun getLineBounds(line: Int, bounds: Rect) = bounds.set(lines[line])
            override fun getLineText(line: Int) = text(line)
            override fun getLineSpacing() = 0f
            override fun getMultiplier() = 1f
        })
        return Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).also { drawer.draw(Canvas(it)) }
    }

    @Test
    fun coversWidestLine() {
        val lines = listOf(Rect(50, 10, 150, 50), Rect(50, 50, 350, 90), Rect(50, 90, 60, 130))
        val info = TextBackgroundInfo()
        info.outline = Outline.STICKER
        info.color = Color.RED
        info.paddingLeft = 10
        info.paddingRight = 10
        val bitmap = draw(info, lines) { line -> if (line < 2) "text" else "" }
        assertNotEquals(0, Color.alpha(bitmap.getPixel(300, 30)))
        assertNotEquals(0, Color.alpha(bitmap.getPixel(45, 30)))
        assertEquals(0, Color.alpha(bitmap.getPixel(200, 120)))
        assertEquals(0, Color.alpha(bitmap.getPixel(380, 30)))
    }

    @Test
    fun uniformPaddingIsAdded() {
        val info = TextBackgroundInfo()
        info.outline = Outline.STICKER
        info.color = Color.RED
        info.padding = 10
        val bitmap = draw(info, listOf(Rect(50, 50, 150, 90)))
        assertNotEquals(0, Color.alpha(bitmap.getPixel(45, 70)))
        assertNotEquals(0, Color.alpha(bitmap.getPixel(100, 45)))
    }

    @Test
    fun lineOutlineSnapsNearWidths() {
        val lines = listOf(Rect(50, 10, 150, 50), Rect(50, 50, 170, 90), Rect(50, 90, 350, 130))
        val info = TextBackgroundInfo()
        info.outline = Outline.LINE
        info.stretch = true
        info.cornerRadius = 10f
        info.color = Color.RED
        val bitmap = draw(info, lines)
        // 100 and 120 wide (less than 30 apart): the first line is drawn 120 wide; the 300 wide line stays apart.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(160, 30)))
        assertEquals(0, Color.alpha(bitmap.getPixel(300, 30)))
        assertNotEquals(0, Color.alpha(bitmap.getPixel(300, 110)))
    }
}
