/*
 * Shows the mini-app catalogue as one flat list of header rows and app rows. When a "sectionId"
 * argument is given, it shows only that section's apps, without headers, paged 20 at a time.
 * PaginationHelper calls reload and loadNext, which both go through load, and hands the resulting
 * observable to onNewData. onNewData fills rows and tells the helper whether more pages exist. Pin
 * and unpin requests emit true on appsChanged, whose subscription lasts as long as the view. All
 * subscriptions share one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.vk.apps

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.data.ApiApplication
import com.vk.api.base.ApiRequest
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.menu.MenuAppsCache
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

/**
 * The mini-app catalogue: its sections, each a header and its first apps; with a section id (from
 * the header's "more") the whole section, page by page. Pinned apps go to the side menu.
 */
class AppsFragment : Fragment(), PaginationHelper.PaginationDataSource<List<SectionItem.Section>> {

    /**
     * Built in onCreateView; as a lateinit property, reading it before then throws.
     */
    lateinit var paginationHelper: PaginationHelper
        private set
    /** true: the apps changed (pinned or unpinned), the menu and the list are reloaded. */
    val appsChanged: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Holds two kinds of row: SectionItem for headers and AppViewHolder.Item for apps. The adapter
     * tells them apart by type.
     */
    val rows = ArrayList<Any>()
    private val disposables = CompositeDisposable()
    private val sectionId get() = arguments?.getString("sectionId")
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size
        // View type 0 is a header and 1 is an app, matching the choice in onCreateViewHolder.
        override fun getItemViewType(position: Int) = if (rows[position] is SectionItem) 0 else 1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) SectionHolder(parent, this@AppsFragment) else AppViewHolder(parent, this@AppsFragment)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SectionHolder) holder.bind(rows[position] as SectionItem)
            if (holder is AppViewHolder) holder.bind(rows[position] as AppViewHolder.Item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerPaginatedView(inflater.context)
        list.setSwipeRefreshEnabled(false)
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        list.setAdapter(adapter)
        paginationHelper = PaginationHelper.createWithOffset(this).setPageSize(20).build(list)
        // Subscribed once per view, so the subscription ends with the clear in onDestroyView.
        disposables.add(appsChanged.subscribe(AppsCacheConsumer<Any>(this), ErrorLogger.instance))
        return list
    }

    override fun onDestroyView() {
        // Unlike dispose, clear leaves the composite usable, so a later view can add subscriptions
        // to it again.
        disposables.clear()
        paginationHelper.release()
        super.onDestroyView()
    }

    private fun load(offset: Int, helper: PaginationHelper): Observable<List<SectionItem.Section>> {
        // The catalogue gives each section's first apps; a section is paged.
        val r = ApiRequest<JSONObject>("apps.getCatalog")
        // Only section mode sends section_id, offset and count. The catalogue request carries no
        // offset, so every load there asks for the same whole catalogue.
        sectionId?.let { r.param("section_id", it).param("offset", offset).param("count", helper.pageSize) }
        return r.toUiObservable().map { json ->
            val arr = json.getJSONObject("response").getJSONArray("sections")
            (0 until arr.length()).map { i ->
                val s = arr.getJSONObject(i)
                val items = s.getJSONArray("items")
                // hasMore is true when the server's total is larger than the number of apps sent.
                // For example, count 12 with 5 items gives true.
                SectionItem.Section(s.getString("id"), s.optString("title"), s.optInt("count") > items.length(),
                    (0 until items.length()).map { ApiApplication(items.getJSONObject(it)) })
            }
        }
    }

    override fun loadNext(offset: Int, helper: PaginationHelper) = load(offset, helper)

    override fun reload(helper: PaginationHelper, force: Boolean) = load(0, helper)

    override fun onNewData(observable: Observable<List<SectionItem.Section>>, isReload: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe({ sections ->
            if (isReload) rows.clear()
            for (s in sections) {
                // Headers are added only in catalogue mode; a section page is just its apps.
                if (sectionId == null) rows.add(SectionItem(s))
                s.apps.forEach { rows.add(AppViewHolder.Item(it)) }
            }
            adapter.notifyDataSetChanged()
            // Paging continues only in section mode, and only while the first section still
            // reports more and the page brought at least one app, so an empty page ends it.
            helper.setCanLoadMore(sectionId != null && sections.firstOrNull()?.hasMore == true && sections.first().apps.isNotEmpty())
        }, ErrorLogger.instance))
    }

    companion object {
        /** A home-screen shortcut that opens the app. */
        @JvmStatic
        fun addShortcut(fragment: AppsFragment, app: ApiApplication) {
            // A detached fragment has no context, and then no shortcut is sent.
            val ctx = fragment.context ?: return
            // A null app url becomes an empty uri string in the shortcut's intent.
            ctx.sendBroadcast(Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, app.title)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent(Intent.ACTION_VIEW, android.net.Uri.parse(app.url ?: ""))))
        }

        @JvmStatic
        fun pin(fragment: AppsFragment, appId: Int) = setPinned(fragment, "apps.pin", appId)

        @JvmStatic
        fun unpin(fragment: AppsFragment, app: ApiApplication) = setPinned(fragment, "apps.unpin", app.id)

        /**
         * On success, appsChanged gets true. The request is held in the fragment's disposables, so
         * it is dropped if the view is destroyed before the answer arrives.
         */
        private fun setPinned(fragment: AppsFragment, method: String, appId: Int) {
            fragment.disposables.add(ApiRequest<JSONObject>(method).param("app_id", appId).toUiObservable()
                .subscribe({ fragment.appsChanged.onNext(true) }, ErrorLogger.instance))
        }

        /** Loads the side menu's apps again. */
        @JvmStatic
        fun refreshApps(fragment: AppsFragment) {
            fragment.disposables.add(MenuAppsCache.reload())
        }
    }
}
