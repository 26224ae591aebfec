package com.vk.profile.data.cover.model

import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.vk.profile.ui.cover.CoverViewItem
import com.vk.profile.ui.cover.CoverViewPager
import com.vk.profile.ui.cover.ProgressSwitcher

/**
 * A community cover's sections (one picture each), shown in turn: the current section's progress
 * runs for [sectionDuration] ms while every slot of [validatorSet] holds (0: the pager is idle,
 * 1: the cover is not held pressed, 2: a pager shows the model), then the pager swipes on.
 */
class CommunityCoverModel(urls: List<String>, private val sectionDuration: Long = 5000) {

    /** Boolean slots; the model runs only while all are true. */
    class ValidatorSet(size: Int, private val onChange: () -> Unit) {
        private val values = BooleanArray(size) { true }

        fun setValue(index: Int, value: Boolean) {
            if (values[index] == value) return
            values[index] = value
            onChange()
        }

        fun isValid() = values.all { it }
    }

    inner class Section(val url: String) {
        var progress = 0f

        /** Shows the picture in [item], a spinner until it's there and the error text if it fails. */
        fun bind(item: CoverViewItem) {
            ProgressSwitcher(item).run()
            item.imageView.load(url)
            (item.imageView.controller as? AbstractDraweeController<*, *>)?.addControllerListener(object : BaseControllerListener<Any>() {
                override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: android.graphics.drawable.Animatable?) {
                    item.progressBar.visibility = View.GONE
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    item.progressBar.visibility = View.GONE
                    item.errorView.visibility = View.VISIBLE
                }
            })
        }
    }

    val sections = urls.map { Section(it) }
    var currentSection = 0
        private set
    var pager: CoverViewPager? = null
        private set
    val isBlocked: Boolean
        get() = pager == null || sections.isEmpty()
    val validatorSet = ValidatorSet(3) { schedule() }
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { advance() }

    /** Shows the model in [pager] from its current section on. */
    fun attach(pager: CoverViewPager) {
        this.pager = pager
        pager.setOrUpdateModel(this)
        validatorSet.setValue(2, true)
        schedule()
    }

    fun detach() {
        validatorSet.setValue(2, false)
        pager = null
    }

    fun selectSection(index: Int, restart: Boolean) {
        if (index != currentSection || restart) sections[index].progress = 0f
        currentSection = index
        pager?.setSectionProgress(index, sections[index].progress)
        schedule()
    }

    fun bindItem(pager: CoverViewPager, item: CoverViewItem) = sections[currentSection].bind(item)

    private fun schedule() {
        handler.removeCallbacks(tick)
        if (validatorSet.isValid() && !isBlocked && sections.size > 1) handler.postDelayed(tick, TICK)
    }

    private fun advance() {
        val section = sections[currentSection]
        section.progress = Math.min(1f, section.progress + TICK.toFloat() / sectionDuration)
        pager?.setSectionProgress(currentSection, section.progress)
        if (section.progress >= 1f) pager?.autoSwipe()
        schedule()
    }

    companion object {
        const val TICK = 50L
    }
}
