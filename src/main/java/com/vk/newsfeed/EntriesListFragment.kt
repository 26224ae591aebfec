/*
 * Gives subclasses a list screen built in code: they supply the presenter and may supply a header
 * row, and this class wires both into an EntriesAdapter and starts the first load with
 * presenter.refresh. The presenter answers through setEntries and showError; the error line lies
 * over the list in the same frame.
 */
package com.vk.newsfeed

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.ViewExt
import com.vk.newsfeed.a.EntriesListView
import android.support.v7.widget.RecyclerView.ViewHolder
import com.vk.newsfeed.presenters.EntriesListPresenterBase

/**
 * A screen that lists news entries: the rows of [EntriesAdapter] over a message line for errors
 * and empty lists; the next page loads near the end.
 */
abstract class EntriesListFragment : FragmentImpl(), EntriesListView {

    lateinit var presenter: EntriesListPresenterBase
    lateinit var adapter: EntriesAdapter
    lateinit var list: RecyclerView
    private var message: TextView? = null

    abstract fun createPresenter(): EntriesListPresenterBase

    /** The row above the entries, if any. */
    open fun header(): ((ViewGroup) -> ViewHolder)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // The presenter is made before the adapter so a subclass header that reads it, as
        // NewsfeedFragment's does, finds it set; the list becomes the frame's child 0, which
        // NewsfeedFragment relies on.
        presenter = createPresenter()
        adapter = EntriesAdapter(header()).also { it.ref = getRef() }
        list = RecyclerView(inflater.context)
        val lm = LinearLayoutManager(inflater.context)
        list.layoutManager = lm
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Counts the header row too: with 20 rows, loadNext is asked for on each scroll
                // event once row 17 is visible.
                if (lm.findLastVisibleItemPosition() >= adapter.itemCount - 3) presenter.loadNext()
            }
        })
        // Padding is in pixels, not dp.
        message = TextView(inflater.context).apply { setPadding(32, 32, 32, 32) }
        ViewExt.setVisible(message!!, false)
        return FrameLayout(inflater.context).apply {
            addView(list)
            addView(message)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        presenter.refresh()
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun getRef(): String = javaClass.simpleName

    /**
     * Replaces every row at once and hides any earlier error.
     */
    override fun setEntries(entries: List<NewsEntry>) {
        adapter.entries = entries
        ViewExt.setVisible(message!!, false)
    }

    override fun showError(message: String) {
        this.message?.text = message
        this.message?.let { ViewExt.setVisible(it, true) }
    }
}
