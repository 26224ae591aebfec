package com.vk.newsfeed.items.posting.floating

import com.vk.o.BaseContractListener

/**
 * The floating posting suggestion: shows [text] on its view once created.
 */
class FloatingSuggestPresenter(private val view: FloatingSuggestContract.View, private val text: String) : BaseContractListener {
    override fun onCreate() {
        view.setIsVisible(true)
        view.show(text, true)
    }

    override fun onStop() = view.setIsVisible(false)
}
