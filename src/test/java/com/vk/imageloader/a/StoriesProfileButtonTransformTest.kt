/*
 * Runs a stories button transform over a 400x100 bitmap whose left half is white and right half
 * black. The result must be 200x50, so the longer side fits 200 and the aspect ratio is kept. A
 * pixel deep inside the white half comes out grey at 204, which is 80% of 255. A pixel beside the
 * colour boundary is blurred away from pure black. Fresco is initialized through the wrapper
 * first, because the transform takes the pipeline's platform bitmap factory.
 */
package com.vk.imageloader.a

import android.graphics.Bitmap
import android.graphics.Color
import com.facebook.soloader.SoLoader
import com.vk.imageloader.FrescoWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Fresco set up through the wrapper; the stories button thumbnail, blurred and dimmed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoriesProfileButtonTransformTest {
    @Test
    fun longerSideFitsAndIsDimmed() {
        SoLoader.setInTestMode() // Robolectric gives no native library folder
        FrescoWrapper.initialize(RuntimeEnvironment.getApplication(), null)
        val source = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // Columns 200 to 399 are black, so the boundary falls at x = 100 once the image is
            // halved.
            for (y in 0 until 100) for (x in 200 until 400) setPixel(x, y, Color.BLACK)
        }
        val ref = StoriesProfileButtonTransform().process(source, FrescoWrapper.getImagePipelineFactory().platformBitmapFactory)
        val out = ref!!.get()
        assertEquals(200 to 50, out.width to out.height)
        val left = out.getPixel(10, 25)
        assertNotEquals(Color.WHITE, left)
        // The output value 204 = 255 * 0.8 shows the white is dimmed by a fifth.
        assertEquals(Color.rgb(204, 204, 204), left)
        val edge = out.getPixel(99, 25)
        // Pixel 99 sits next to the boundary at 100, so blurring must pull it away from black.
        assertNotEquals(Color.BLACK, edge)
    }
}
