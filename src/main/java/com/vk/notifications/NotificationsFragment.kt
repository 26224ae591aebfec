/*
 * The fragment owns the list of rows. Its adapter binds each one to a NotificationView that gets
 * this fragment as its container, so a row's action outcome comes back through updateItem.
 * load(offset) runs one NotificationsGet at a time. A first page replaces the rows and marks them
 * viewed, and later pages are added. Scrolling near the end asks for the next page from nextFrom.
 * A PublishSubject in the companion lets notifyChanged redraw every open screen. Subscriptions are
 * cleared when the view goes.
 */
package com.vk.notifications

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.api.notifications.NotificationsGet
import com.vk.api.notifications.NotificationsMarkAsViewed
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.dto.notifications.NotificationItem
import com.vk.navigation.Navigator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The notifications screen: the user's notifications, newest first, paged near the end; opening
 * it marks them seen. Its menu opens the sources the notifications come from.
 */
class NotificationsFragment : FragmentImpl(), NotificationsContract.NotificationsView, NotificationsContainer {

    /**
     * Rows in server order. Only entries with a non-null notification get here, and a new first
     * page replaces them.
     */
    val items = ArrayList<NotificationItem>()
    private val disposables = CompositeDisposable()
    private var nextFrom: String? = null
    private var loading = false
    lateinit var list: RecyclerView

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(NotificationView(parent.context, this@NotificationsFragment)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder.itemView as NotificationView).bind(items[position])
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, R.id.notification_sources, 0, R.string.notification_sources)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.notification_sources) return super.onOptionsItemSelected(item)
        SourcesNotificationsSettingsFragment.Builder().open(requireActivity())
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val lm = LinearLayoutManager(inflater.context)
        list = RecyclerView(inflater.context).also {
            it.layoutManager = lm
            it.adapter = adapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // With 30 rows, the last visible position 27 already asks for more. nextFrom
                    // is read as the numeric offset; once a page leaves it null, scrolling loads
                    // nothing more. The loading flag in load drops the repeated calls that each
                    // scroll makes.
                    if (lm.findLastVisibleItemPosition() >= items.size - 3) nextFrom?.let { from -> load(from.toInt()) }
                }
            })
        }
        // The subject lives in the companion and outlives this view. Subscribing here and clearing
        // in onDestroyView keeps one subscription per shown list.
        disposables.add(changes.subscribe { adapter.notifyDataSetChanged() })
        load(0)
        return list
    }

    private fun load(offset: Int) {
        // A call made while a page loads is dropped, not queued.
        if (loading) return
        loading = true
        setLoading(true)
        disposables.add(NotificationsGet(offset, PAGE_SIZE).toUiObservable().subscribe({ page ->
            loading = false
            setLoading(false)
            // Offset 0 is the first page: it replaces the rows instead of adding to them.
            if (offset == 0) items.clear()
            items.addAll(page.items.mapNotNull { it.notification })
            nextFrom = page.nextFrom
            adapter.notifyDataSetChanged()
            // Marking the rows seen follows only a first page that loaded, and its result and
            // errors are ignored.
            if (offset == 0) disposables.add(NotificationsMarkAsViewed().toObservable().subscribe({}, {}))
        }, { e ->
            loading = false
            setLoading(false)
            showMessage(e.message ?: e.toString())
        }))
    }

    override fun onDestroyView() {
        // clear, not dispose, so the composite still accepts subscriptions when the view is
        // created again. loading is reset because a cancelled request never clears it.
        disposables.clear()
        loading = false
        super.onDestroyView()
    }

    /** Loading shows as the list's progress: nothing else to do while rows keep their place. */
    override fun setLoading(loading: Boolean) {
        // The list is dimmed only while it is empty; later pages load at full opacity.
        list.alpha = if (loading && items.isEmpty()) 0.5f else 1f
    }

    override fun showMessage(str: String) = ToastUtils.showToast(str)

    override fun updateItem(item: NotificationItem) {
        // The match uses NotificationItem equality, and an item no longer in the list is ignored.
        val i = items.indexOf(item)
        if (i >= 0) adapter.notifyItemChanged(i)
    }

    class Builder : Navigator(NotificationsFragment::class.java)

    companion object {
        const val PAGE_SIZE = 30
        private val changes = PublishSubject.create<Unit>()

        /** Notifications changed: every open notifications screen shows them anew. */
        fun notifyChanged() = changes.onNext(Unit)
    }
}
