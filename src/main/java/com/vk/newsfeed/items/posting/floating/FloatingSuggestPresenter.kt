package com.vk.newsfeed.items.posting.floating

import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.common.links.PostingOpener
import com.vk.o.BaseContractListener

/**
 * The floating "write a post" suggestion over the feed: it shows once the feed's own posting item
 * has scrolled away, hides when it is back, opens the editor on its action and stays away once closed.
 */
class FloatingSuggestPresenter(private val view: FloatingSuggestContract.View, private val ref: String) : BaseContractListener {
    private var closed = false

    init {
        view.presenter = this
    }

    override fun onCreate() {
        val res = view.context.resources
        view.setActionText(res.getString(R.string.floating_suggest_action))
        view.setTitleTextColor(res.getColor(R.color.floating_suggest_text))
        view.setActionTextColor(res.getColor(R.color.floating_suggest_action))
        view.setBackgroundViewColor(res.getColor(R.color.floating_suggest_background))
        view.setCloseButtonColor(res.getColor(R.color.floating_suggest_text))
        view.setIsVisible(false)
    }

    /** The feed's posting item came back in sight ([visible]) or went out of it. */
    fun onPostingItemVisible(visible: Boolean) {
        if (visible || closed) {
            view.setIsVisible(false)
        } else {
            view.show(view.context.getString(R.string.floating_suggest_title, VKAccountManager.getCurrent().name), true)
        }
    }

    fun onActionClick() {
        val account = VKAccountManager.getCurrent()
        PostingOpener.openPosting(view.context, account.uid, account.name, "news_floating", ref)
    }

    fun onCloseClick() {
        closed = true
        view.setIsVisible(false)
    }
}
