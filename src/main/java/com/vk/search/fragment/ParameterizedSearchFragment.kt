package com.vk.search.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.vk.api.search.SearchGetHintsForMention
import com.vk.api.search.SearchPeople
import com.vk.core.common.VkPaginationList
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.p.RxBus
import com.vk.search.PeopleSearchParams
import com.vk.search.SearchPage
import com.vk.search.SearchParamsDialog
import com.vk.search.holder.SearchHolder
import com.vk.search.holder.SearchListHolder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The people tab: users whose name holds the query, filtered by the people-search parameters (a
 * "parameters" button opens them; new ones posted on the bus search anew), page by page. Without a
 * query the recents come first.
 */
open class ParameterizedSearchFragment : FragmentImpl(), SearchPage, PaginationHelper.PaginationDataSource<VkPaginationList<UserProfile>> {

    open val source = "search_people"
    /** Whether the tab offers the people-search parameters. */
    open val hasParams = true
    var params: PeopleSearchParams = PeopleSearchParams.getDefault()
    var query = ""
        private set
    val adapter by lazy { ParameterizedSearchAdapter(source, clearRecents()) }
    var listView: RecyclerPaginatedView? = null
        private set
    private var helper: PaginationHelper? = null
    protected val disposables = CompositeDisposable()
    private val loads = CompositeDisposable()

    /** A page of the results for [query]. */
    open fun request(offset: Int, count: Int): Observable<VkPaginationList<UserProfile>> =
        SearchPeople(query, params, offset, count).toUiObservable()

    /** What the recents row's "clear" does; null: no such button. */
    open fun clearRecents(): (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        if (hasParams) {
            root.addView(Button(inflater.context).apply {
                setText(R.string.search_params_open)
                setOnClickListener { SearchParamsDialog(context).apply { view.setParams(params) }.show() }
            })
        }
        val list = RecyclerPaginatedView(inflater.context)
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        list.setAdapter(adapter)
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        listView = list
        adapter.loaded = false
        helper = PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE).setReloadOnBind(false).build(list)
        if (hasParams) {
            disposables.add(RxBus.getInstance().events().filter(RestorePeopleParamsFilter).subscribe(RestoreSearchConsumer {
                params = it as PeopleSearchParams
                helper?.reload()
            }, ErrorLogger))
        }
        disposables.add(SearchGetHintsForMention("", RECENTS).toUiObservable().subscribe({
            adapter.recents.clear()
            adapter.recents.addAll(it.items)
            adapter.notifyDataSetChanged()
        }, ErrorLogger))
        return root
    }

    override fun onDestroyView() {
        disposables.clear()
        loads.clear()
        helper?.release()
        super.onDestroyView()
    }

    /** Searches anew unless this query is shown already. */
    override fun search(query: String?) {
        val q = query.orEmpty().trim()
        if (q == this.query && adapter.loaded) return
        this.query = q
        helper?.reload()
    }

    override fun scrollToTop() {
        listView?.recyclerView?.scrollToPosition(0)
    }

    override fun loadNext(offset: Int, helper: PaginationHelper) = request(offset, helper.pageSize)

    override fun reload(helper: PaginationHelper, force: Boolean) = request(0, helper.pageSize)

    override fun onNewData(observable: Observable<VkPaginationList<UserProfile>>, isReload: Boolean, helper: PaginationHelper) {
        // A new search drops the pages still coming for the one before.
        if (isReload) loads.clear()
        loads.add(observable.subscribe({ page ->
            if (isReload) adapter.items.clear()
            adapter.items.addAll(page.items)
            adapter.loaded = true
            adapter.showRecents = query.isEmpty()
            helper.setTotalCount(page.total)
            adapter.notifyDataSetChanged()
        }, ErrorLogger))
    }

    /** The recents row (without a query) above the found profiles. */
    class ParameterizedSearchAdapter(private val source: String, private val onClear: (() -> Unit)?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val recents = ArrayList<UserProfile>()
        val items = ArrayList<UserProfile>()
        var showRecents = true
        var loaded = false
        private val selected = ParameterizedSearchProfileSelected(this)
        private val head get() = if (showRecents && recents.isNotEmpty()) 1 else 0

        override fun getItemCount() = head + items.size

        override fun getItemViewType(position: Int) = if (position < head) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) SearchListHolder(parent, selected, onClear) else SearchHolder(parent, source, selected)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SearchListHolder) holder.bind(recents, source)
            if (holder is SearchHolder) holder.bind(items[position - head])
        }

        /** Puts the profile first among the recents. */
        fun addRecentProfile(profile: UserProfile) {
            recents.remove(profile)
            recents.add(0, profile)
            notifyDataSetChanged()
        }
    }

    companion object {
        const val PAGE_SIZE = 20
        const val RECENTS = 10
    }
}
