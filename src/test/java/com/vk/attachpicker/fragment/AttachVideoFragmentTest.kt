package com.vk.attachpicker.fragment

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.vk.api.sdk.VKApiManager
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.BaseAttachPickerFragmentBuilder
import com.vk.dto.common.VideoFile
import com.vk.navigation.NavigatorActivity
import com.vk.stub.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AttachVideoFragmentTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        System.setProperty(VKApiManager.HOST_SETTING, server.url())
        // A click that an earlier test let through, on its own clock, must not block this test's clicks.
        com.vk.extensions.ViewExt::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    @After
    fun tearDown() = server.stop()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun waitFor(check: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (check()) return
            Thread.sleep(20)
        }
        error("timed out")
    }

    @Test
    fun picksVideosAndSearchPutsTheOwnersOwnFirst() {
        val builder = BaseAttachPickerFragmentBuilder(AttachVideoFragment::class.java).maxCount(5)
        builder.args.putInt("owner_id", 1)
        val activity = Robolectric.buildActivity(NavigatorActivity::class.java, builder.intent(RuntimeEnvironment.getApplication())).setup().get() as FragmentActivity
        val fragment = activity.supportFragmentManager.fragments.single() as AttachVideoFragment
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().first()
        waitFor { fragment.adapter!!.itemCount == 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.getChildAt(1).performClick()
        views(activity.window.decorView).filterIsInstance<EditText>().first().setText("sea")
        waitFor { fragment.adapter!!.getList().size == 2 }
        // "Sea at dawn" belongs to owner 1 and comes first: the section header goes after it.
        assertEquals(1, fragment.adapter!!.getSelectedPosition())
        views(activity.window.decorView).filterIsInstance<Button>().single { it.text.startsWith("Attach") }.performClick()
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<VideoFile>(BaseAttachPickerFragment.RESULT_KEY)
        assertEquals(listOf("Club meeting"), picked.map { it.title })
    }
}
