/*
 * Reacts to text change events from the search field.
 */
package com.vk.im.ui.components.msg_search.vc

import com.vk.p.TextViewTextChangeEvent
import io.reactivex.functions.Consumer

/**
 * запускает поиск по введённому тексту в режиме текущей вкладки
 */
internal class QueryConsumer(private val vc: MsgSearchVc) : Consumer<TextViewTextChangeEvent> {
    override fun accept(event: TextViewTextChangeEvent) {
        // The tab is looked up on each event, so a tab switch affects only later queries.
        val tab = vc.pagerAdapter.getPageData(vc.viewPager.currentItem)
        val searchMode = tab.searchMode
        vc.search(event.text().trim(), searchMode, false)
    }
}
