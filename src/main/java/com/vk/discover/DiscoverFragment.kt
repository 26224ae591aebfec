/*
 * Builds its view in code, with a horizontal gateways list above an article list that fills the
 * remaining height. The presenter loads the data and hands it back through setEntries, which keeps
 * only the LatestNewsItem entries for the article list and passes the presenter's gateway list on
 * to the gateways adapter. Scrolling close to the end of the list asks the presenter for the next
 * page.
 */
package com.vk.discover

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.discover.holders.ArticlesHolder
import com.vk.discover.holders.GatewaysAdapter
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.Navigator
import com.vk.newsfeed.a.EntriesListView

/**
 * The discover screen: a row of gateways over articles to read, each opening its link.
 */
class DiscoverFragment : FragmentImpl(), EntriesListView {

    val presenter = DiscoverPresenter(this)
    private var items: List<LatestNewsItem> = emptyList()
    private val adapter = object : RecyclerView.Adapter<ArticlesHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArticlesHolder(parent)

        override fun onBindViewHolder(holder: ArticlesHolder, position: Int) = holder.bind(items[position])
    }

    /**
     * Lazy, so the adapter is first built in onCreateView, after handleArguments has run, and
     * reads getRef at that point.
     */
    private val gatewaysAdapter by lazy { GatewaysAdapter(false, getRef()) }
    lateinit var gatewaysList: RecyclerView
    lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        presenter.handleArguments(arguments)
        val lm = LinearLayoutManager(inflater.context)
        gatewaysList = RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = gatewaysAdapter
        }
        list = RecyclerView(inflater.context).also {
            it.layoutManager = lm
            it.adapter = adapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // For example, with 20 items any scroll that shows position 17 or later calls
                    // loadNext, and it calls it again on every later scroll callback while that
                    // stays true; with fewer than 3 items, every callback qualifies.
                    if (lm.findLastVisibleItemPosition() >= items.size - 3) presenter.loadNext()
                }
            })
        }
        presenter.loadData()
        return LinearLayout(inflater.context).also {
            it.orientation = LinearLayout.VERTICAL
            it.addView(gatewaysList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun getRef() = presenter.ref ?: "discover"

    override fun setEntries(entries: List<NewsEntry>) {
        items = entries.filterIsInstance<LatestNewsItem>()
        // Compares by identity, so the adapter is given the list again only when the presenter
        // holds a different list object.
        if (gatewaysAdapter.items !== presenter.gateways) gatewaysAdapter.items = presenter.gateways
        adapter.notifyDataSetChanged()
    }

    override fun showError(message: String) = ToastUtils.showToast(message)

    class Builder : Navigator(DiscoverFragment::class.java)

    companion object {
        const val KEY_REF = "ref"
    }
}
