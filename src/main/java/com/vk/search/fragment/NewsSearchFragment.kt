/*
 * Shows news search results driven by a GlobalSearchPresenter. Queries come in through search and
 * go to the presenter, while queries and search-opened signals reported back through
 * GlobalSearchView are posted to RxBus for the rest of the search screen. onViewCreated strips the
 * header views and restyles the empty view.
 */
package com.vk.search.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.main.app.R
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.extensions.applyTheme
import com.vk.lists.DefaultEmptyView
import com.vk.newsfeed.a.EntriesListPresenter
import com.vk.newsfeed.a.GlobalSearchView
import com.vk.newsfeed.presenters.GlobalSearchPresenter
import com.vk.p.RxBus
import com.vk.search.SearchPage
import com.dalsaza.lite.fragments.BaseNewsSearchFragment

class NewsSearchFragment : BaseNewsSearchFragment<GlobalSearchPresenter>(), GlobalSearchView, SearchPage {

    companion object {

        /**
         * The trends flag goes into the arguments bundle under "show_trends", so it survives
         * fragment recreation.
         */
        fun createWithTrends(shouldShowTrends: Boolean): FragmentImpl {
            val fragment = NewsSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("show_trends", shouldShowTrends)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun search(query: String?) {
        presenter.search(query)
    }

    /**
     * Builds a fresh GlobalSearchPresenter on every call via createPresenter.
     */
    override fun asListPresenter(): EntriesListPresenter {
        return createPresenter()
    }

    override fun scrollToTop() {
        listView?.recyclerView?.scrollToPosition(0)
    }

    /**
     * Null queries are dropped; others are republished as DiscoverSearchQueryEvent.
     */
    override fun postSearchQuery(str: String?) {
        if (str != null) {
            RxBus.getInstance().post(DiscoverSearchQueryEvent(str))
        }
    }

    override fun postSearchOpened() {
        RxBus.getInstance().post(SearchOpenedEvent())
    }

    override fun createPresenter(): GlobalSearchPresenter {
        return GlobalSearchPresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The null checks are needed because findViewById returns null when the layout lacks a
        // view.
        toolbarView?.visibility = View.GONE
        val appBarLayout = view.findViewById<View>(R.id.app_bar_layout)
        if (appBarLayout != null) {
            appBarLayout.visibility = View.GONE
        }
        val shadow = view.findViewById<View>(com.vk.im.ui.R.id.shadow)
        if (shadow != null) {
            shadow.visibility = View.GONE
        }
        // Empty-state text gets the subhead theme, 14sp size, zero margins and 16dp side padding;
        // the container gets the same padding.
        val empty = listView?.emptyView?.findViewById<TextView>(R.id.text)
        if (empty != null) {
            empty.applyTheme(com.vk.styles.R.attr.text_subhead)
            empty.textSize = 14f
            val layoutParams = empty.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            empty.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
        }
        listView?.emptyView?.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
        listView?.setSwipeRefreshEnabled(true)
    }

    override fun setEmptyText(text: CharSequence?) {
        // Without a list or empty view there is nothing to update.
        val emptyView = listView?.emptyView ?: return
        if (emptyView is DefaultEmptyView) {
            // Null text or text of length 0 falls through to the default resource; other text is
            // shown as given. A non-DefaultEmptyView is left unchanged.
            if (text != null) {
                val count = text.length
                var z = true
                if (count <= 0) {
                    z = false
                }
                if (z) {
                    emptyView.setText(text)
                    return
                }
            }
            // default empty text resource
            emptyView.setText(2131821085)
        }
    }
}
