/*
 * Pages through poster backgrounds in a loop. It reports a count of one hundred times the list
 * size and maps every page back into the list with a modulo. Each page is a new full-size view
 * styled from its background, and it is removed when destroyed.
 */
package com.vk.newsfeed.posting.viewpresenter.poster

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.vk.newsfeed.posting.dto.PosterBackground
import com.vk.newsfeed.views.poster.PosterBackgroundView

class PosterBackgroundAdapter : PagerAdapter() {


    private val backgrounds = mutableListOf<PosterBackground>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = PosterBackgroundView(container.context).also {
            it.reset()
            val backgound = backgrounds.getOrNull(getRealPosition(position))
            backgound?.let { poster ->
                it.setBackgroundColor(poster.color)
                it.setPrimaryLayer(poster.primaryLayer, false, true, true)
                it.setSecondaryLayer(poster.secondaryLayer, false, true, true)
            }
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        // With 4 backgrounds the count is 400, and an empty list gives 0 pages.
        return backgrounds.size * 100
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun setItems(newItems: List<PosterBackground>) {
        backgrounds.clear()
        backgrounds.addAll(newItems)
        notifyDataSetChanged()
    }

    private inline fun getRealPosition(position : Int) = position % backgrounds.size

    /**
     * The search runs over the real list, so the result is a real index, or -1 when nothing
     * matches.
     */
    fun indexOfFirst(predicate : (PosterBackground) -> Boolean) = backgrounds.indexOfFirst(predicate)

    fun getBackground(position: Int) = backgrounds.getOrNull(getRealPosition(position))

    /**
     * Moves a real index to the middle of the range, leaving room to swipe both ways. With 4
     * backgrounds, index 1 becomes 201, and 201 % 4 is 1 again.
     */
    fun getPageOffset(position: Int) = position + backgrounds.size * 50

    private companion object

}
