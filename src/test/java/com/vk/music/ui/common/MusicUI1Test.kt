package com.vk.music.ui.common

import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MusicUI1Test {

    @Test
    fun eachItemIsToasted() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        val items = Observable.just(1, 2).observeAndToast(R.string.content_tb_more).test()
        ShadowLooper.idleMainLooper()
        items.assertValues(1, 2)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("More", ShadowToast.getTextOfLatestToast())
    }
}
