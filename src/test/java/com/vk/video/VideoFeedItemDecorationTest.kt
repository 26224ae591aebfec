package com.vk.video

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoFeedItemDecorationTest {

    @Test
    fun itemsAreSpacedAndLastOneFillsTheList() {
        val ctx = RuntimeEnvironment.getApplication()
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, type: Int) =
                object : RecyclerView.ViewHolder(View(ctx).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 3
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val side = ctx.resources.getDimension(com.vk.im.ui.R.dimen.post_side_padding).toInt()
        val decoration = VideoFeedItemDecoration(ctx, Rect(0, 0, 0, 40))
        val out = Rect()
        decoration.getItemOffsets(out, list.getChildAt(0), list, RecyclerView.State())
        assertEquals(side, out.bottom)
        decoration.getItemOffsets(out, list.getChildAt(2), list, RecyclerView.State())
        assertEquals(800 - 100 - side, out.bottom)
    }
}
