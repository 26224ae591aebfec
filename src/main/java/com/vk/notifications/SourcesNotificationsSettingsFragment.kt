/*
 * The fragment fetches the sources with NotificationsGetSources and hands them to its Adapter. The
 * adapter holds one mixed list: the HEADER string followed by UserProfile rows, or the EMPTY
 * string alone. Source rows carry an unsubscribe text that calls unsubsribeAction. That call sends
 * the profile's "object" extra to NotificationsUnsubscribe, and UnsubscribeConsumer takes the
 * answer. Requests are held in the fragment's disposables and cleared with the view.
 */
package com.vk.notifications

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.vk.api.notifications.NotificationsGetSources
import com.vk.api.notifications.NotificationsUnsubscribe
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.navigation.Navigator
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The users and communities the user gets notifications from, under a header; each row unsubscribes
 * from its source. With none left the screen says so.
 */
class SourcesNotificationsSettingsFragment : FragmentImpl() {

    /**
     * The adapter is made once with the fragment and outlives its views; each new view reuses it.
     */
    val adapter = Adapter(this)
    private val disposables = CompositeDisposable()
    lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        list = RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }
        // Every time the view is created the sources are fetched again.
        refresh()
        return list
    }

    /** Loads the sources anew. */
    fun refresh() {
        disposables.add(NotificationsGetSources().toUiObservable().subscribe({ sources ->
            adapter.setSources(sources)
            // setSources has already put the header in, so an empty answer is then replaced by the
            // empty row alone.
            if (sources.isEmpty()) adapter.showEmptyState()
        }, { e -> ToastUtils.showToast(e.message ?: e.toString()) }))
    }

    override fun onDestroyView() {
        // clear keeps the composite usable for the next view, and pending loads or unsubscribes
        // are dropped.
        disposables.clear()
        super.onDestroyView()
    }

    /** The header row, then one row per source; or the empty state alone. */
    class Adapter(val fragment: SourcesNotificationsSettingsFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The list mixes the HEADER and EMPTY strings with UserProfile objects, and both the view
         * type and binding tell them apart by type.
         */
        private val items = ArrayList<Any>()

        fun setSources(sources: List<UserProfile>) {
            items.clear()
            items.add(HEADER)
            items.addAll(sources)
            notifyDataSetChanged()
        }

        fun getItemsCount() = items.size

        /**
         * Only UserProfile entries are tested, so removing the last source leaves the header row,
         * not the empty state.
         */
        fun removeItems(predicate: (UserProfile) -> Boolean) {
            items.removeAll { it is UserProfile && predicate(it) }
            notifyDataSetChanged()
        }

        fun showEmptyState() {
            items.clear()
            items.add(EMPTY)
            notifyDataSetChanged()
        }

        /** Asks the server to stop the source's notifications; the row goes once it has. */
        fun unsubsribeAction(profile: UserProfile) {
            // The request goes into the fragment's disposables, so leaving the view drops the
            // pending answer.
            fragment.disposables.add(NotificationsUnsubscribe(JSONObject().put("object", profile.extras.getString("object")))
                .toUiObservable().subscribe(UnsubscribeConsumer<Any>(this, profile)) { e -> ToastUtils.showToast(e.message ?: e.toString()) })
        }

        override fun getItemCount() = items.size

        /**
         * Type 1 is a source row. Type 0 is shared by the header and the empty row, which use the
         * same one-text layout.
         */
        override fun getItemViewType(position: Int) = if (items[position] is UserProfile) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context)
            row.setPadding(32, 24, 32, 24)
            // With weight 1 and width 0, the title takes the space left after the unsubscribe
            // text, which becomes child 1.
            row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (viewType == 1) row.addView(TextView(parent.context).apply { setText(R.string.notification_sources_unsubscribe) })
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as ViewGroup
            val item = items[position]
            val title = row.getChildAt(0) as TextView
            when (item) {
                is UserProfile -> {
                    title.text = item.fullName
                    // Child 1 exists only in type-1 rows, and only UserProfile items are bound to
                    // those.
                    row.getChildAt(1).setOnClickListener { unsubsribeAction(item) }
                }
                // HEADER matches by equality with the stored string; anything else is the EMPTY
                // row.
                HEADER -> title.setText(R.string.notification_sources_header)
                else -> title.setText(R.string.notification_sources_empty)
            }
        }

        private companion object {
            const val HEADER = "header"
            const val EMPTY = "empty"
        }
    }

    class Builder : Navigator(SourcesNotificationsSettingsFragment::class.java)
}
