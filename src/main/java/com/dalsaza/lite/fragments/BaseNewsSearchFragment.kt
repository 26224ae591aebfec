/*
 * Builds its view in code: a toolbar inside a frame with the app_bar_layout id, a 2 px shadow, and
 * a paginated list filling the rest. A presenter that the subclass creates in onCreate pushes
 * posts back through setEntries and errors through showError. Scrolling near the end asks it for
 * the next page, and pull-to-refresh reloads. Entries are kept across view rebuilds.
 */
package com.dalsaza.lite.fragments

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultEmptyView
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.EntriesAdapter
import com.vk.newsfeed.a.EntriesListPresenter
import com.vk.newsfeed.a.EntriesListView
import com.vk.newsfeed.presenters.EntriesListPresenterBase

/**
 * A screen of found posts: a toolbar in an app bar, a shadow, and the posts that [presenter] loads
 * (the next page near the end, all anew on pull-to-refresh), or the empty text.
 */
abstract class BaseNewsSearchFragment<P : EntriesListPresenterBase> : FragmentImpl(), EntriesListView {

    /**
     * Set in onCreate, so reading it before then throws.
     */
    lateinit var presenter: P
    var listView: RecyclerPaginatedView? = null
        private set
    var toolbarView: Toolbar? = null
        private set
    private var adapter = EntriesAdapter(null)
    /**
     * Set once the presenter has delivered entries, so that onCreateView shows the kept entries
     * again.
     */
    private var shown = false

    abstract fun createPresenter(): P

    /** The presenter as a list's presenter. */
    abstract fun asListPresenter(): EntriesListPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val toolbar = Toolbar(ctx)
        root.addView(FrameLayout(ctx).apply { id = R.id.app_bar_layout; addView(toolbar) })
        // -1 is MATCH_PARENT, so the shadow spans the full width at 2 px tall.
        root.addView(View(ctx).apply { id = R.id.shadow }, LinearLayout.LayoutParams(-1, 2))
        val list = RecyclerPaginatedView(ctx)
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        list.setAdapter(adapter)
        list.setOnRefreshListener { presenter.refresh() }
        list.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Calls loadNext whenever the last visible row is within the last three, such as
                // row 17 of 20. It fires on every scroll event there, so the presenter gets
                // repeated calls.
                if (last >= adapter.itemCount - 3) presenter.loadNext()
            }
        })
        // Height 0 with weight 1 lets the list take all the height left under the toolbar and
        // shadow.
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        listView = list
        toolbarView = toolbar
        if (shown) setEntries(adapter.entries)
        return root
    }

    override fun onDestroyView() {
        // A fresh adapter takes over the old entries, so the next onCreateView can show the same
        // posts in new views.
        adapter = EntriesAdapter(null).also { it.entries = adapter.entries }
        listView = null
        toolbarView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun getRef(): String = javaClass.simpleName

    override fun setEntries(entries: List<NewsEntry>) {
        adapter.entries = entries
        shown = true
        // An empty list shows the empty view. Between views listView is null, and then only the
        // adapter is updated.
        if (entries.isEmpty()) listView?.showEmpty() else listView?.showList()
    }

    override fun showError(message: String) {
        listView?.showError(RuntimeException(message), null)
    }

    /** What the empty list says. */
    open fun setEmptyText(text: CharSequence?) {
        (listView?.emptyView as? DefaultEmptyView)?.setText(text ?: "")
    }
}
