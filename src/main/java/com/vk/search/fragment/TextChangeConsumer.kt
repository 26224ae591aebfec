/*
 * On each text change, reselects the view pager's current tab (0 when there is no pager), then
 * sends the new text to the search listener if one is set.
 */
package com.vk.search.fragment

import com.vk.p.TextViewTextChangeEvent
import io.reactivex.functions.Consumer

class TextChangeConsumer(private val fragment: DiscoverSearchFragment) : Consumer<TextViewTextChangeEvent> {
   override fun accept(event: TextViewTextChangeEvent) {
      fragment.setTab(fragment.viewPager?.currentItem ?: 0)
      fragment.searchQueryListener?.search(event.text().toString())
   }

}
