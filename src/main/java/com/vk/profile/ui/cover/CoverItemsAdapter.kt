/*
 * Reads the page count and sections from the pager's model on every call, so a null model gives no
 * pages. Each page is a new CoverViewItem, added to the container and bound by its section, and
 * that view also serves as the page's key.
 */
package com.vk.profile.ui.cover

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * One page per section of the cover's model, each showing its section's picture.
 */
class CoverItemsAdapter(private val pager: CoverViewPager) : PagerAdapter() {

    override fun getCount() = pager.model?.sections?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = CoverViewItem(container.context)
        container.addView(item)
        pager.model?.sections?.getOrNull(position)?.bind(item)
        return item
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any) = view === item
}
