/*
 * Robolectric tests, with native graphics, for avatar code. The first draws an initials avatar
 * into a bitmap and samples its pixels, then crops a solid bitmap to a circle. The second builds a
 * stack view of five members and checks its children and measured width. The third fills Fresco's
 * bitmap memory cache under a key and expects an avatar data source to return that same bitmap,
 * then checks that an attached avatar view becomes visible. Only the Fresco test needs SoLoader in
 * test mode and an initialized wrapper, and it sets both up before it touches the pipeline.
 */
package com.vk.im.ui.views.avatars

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.facebook.soloader.SoLoader
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.imageloader.FrescoWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Avatars drawn, stacked and composed through Fresco. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarsTest {
    /**
     * The application context from Robolectric, used by the tests that build views.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun initialsCircleAndCircleCrop() {
        val bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)
        ContactAvatarDrawable().apply {
            // Bounds come before drawing: in a 90x90 square, the circle centred at (45,45) has a
            // radius of 45.
            setBounds(0, 0, 90, 90)
            setContactName("Boris Kim", ContactAvatarDrawable.GradientConfig(Color.RED, Color.RED))
            draw(android.graphics.Canvas(bitmap))
        }
        // Pixel (1,1) is about 62 pixels from the centre, outside the radius of 45, so the corner
        // must stay fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)))
        // Point (45,3) lies just inside the top of the circle. Both gradient colours are red, so
        // the fill there must be pure red.
        assertEquals(Color.RED, bitmap.getPixel(45, 3))
        // The test checks only that at least one pixel is pure white, which it takes as proof that
        // the initials were drawn over the fill.
        assertTrue((0 until 90).any { x -> (0 until 90).any { y -> bitmap.getPixel(x, y) == Color.WHITE } })

        val src = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val dst = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        // The first argument is written to and the second is read. Point (30,30) must keep the
        // source blue, while (30,70), near the bottom of the taller side, must end up fully
        // transparent.
        CirclePostprocessor.process(dst, src)
        assertEquals(Color.BLUE, dst.getPixel(30, 30))
        assertEquals(0, Color.alpha(dst.getPixel(30, 70)))
    }

    @Test
    fun stackShowsThreeAndTheRest() {
        // Each icon is 40 wide with a stroke of 2 on each side, and neighbours overlap by 8
        // because of the negative offset.
        val stack = StackAvatarView(context).apply { iconSize = 40; offset = -8; strokeWidth = 2; useExtraView = true }
        stack.setMembers((1..5).map { Member(MemberType.USER, it) }, ProfilesSimpleInfo())
        // Five members give three avatars plus one extra view, so four children.
        assertEquals(4, stack.childCount)
        // The extra view is a frame that holds a text view with the remainder, 5 - 3 = 2.
        assertEquals("+2", ((stack.getChildAt(3) as FrameLayout).getChildAt(0) as TextView).text.toString())
        stack.measure(0, 0)
        // Each child is 40 + 2 * 2 = 44 wide, and three overlaps of 8 remove 24, so 176 - 24 =
        // 152.
        assertEquals(4 * 44 - 3 * 8, stack.measuredWidth)
    }

    @Test
    fun frescoComposesAndShowsAvatars() {
        SoLoader.setInTestMode() // Robolectric gives no native library folder
        FrescoWrapper.initialize(context, null)
        val key = "chat-2000000001"
        val bitmap = FrescoWrapper.getImagePipelineFactory().platformBitmapFactory.createBitmap(50, 50)
        val cached = CloseableReference.of<CloseableImage>(CloseableStaticBitmap(bitmap, ImmutableQualityInfo.FULL_QUALITY, 0))
        FrescoWrapper.getImagePipeline().bitmapMemoryCache.cache(SimpleCacheKey(key), cached)
        // The image list and the key are the same as the cached entry, so the source can be
        // answered from memory.
        val source = AvatarDataSource(listOf(Image(50, 50, "https://photos.local/u1.jpg")), key, 100, 4)
        // The source is finished right after construction, with no waiting, because its key is
        // already in the memory cache.
        assertTrue(source.isFinished)
        // The result must wrap the very bitmap that was put in the cache, not a copy.
        assertSame(bitmap.get(), (source.result!!.get() as CloseableStaticBitmap).underlyingBitmap)

        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val view = AttachedAvatarView(activity)
        // The drawable is hidden before the view is attached, so the next assertion shows that
        // attaching to the window made it visible.
        view.hierarchy.topLevelDrawable.setVisible(false, false)
        activity.setContentView(view)
        assertTrue(view.hierarchy.topLevelDrawable.isVisible)
    }
}
