/*
 * Lists the voters of the poll held in the "poll" argument as plain text rows in a paginated
 * recycler, with a search field above it. Search text from PollFilterParamsView reaches
 * setQueryParam, which stores the query and reloads the pagination helper. onNewData replaces the
 * rows and the list state, and onLoadError shows the error state. The helper exists only between
 * onViewCreated and onDestroyView, and the paginated view is cleared in onDestroyView, so both are
 * used through null checks.
 */
package com.vk.poll.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.attachments.PollAttachment
import com.vk.core.view.AppBarShadowView
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollExtraWithCriteria
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import com.vk.poll.requests.PollsGetVoters
import com.vk.poll.views.PollFilterParamsView
import io.reactivex.Observable
import java.lang.ref.WeakReference

/** The voters of a poll, answer by answer, searchable by name. */
class PollResultsFragment : Fragment() {

    class Builder(poll: PollAttachment) : Navigator(PollResultsFragment::class.java) {
        init {
            args.putParcelable("poll", poll)
        }
    }

    var paginatedView: RecyclerPaginatedView? = null
        private set
    var currQuery: String? = null
        private set
    private var helper: PaginationHelper? = null
    /**
     * A flat list in which each answer's title row is followed by one row per voter.
     */
    private val rows = ArrayList<String>()
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position]
        }
    }
    /**
     * Throws when the fragment is opened without the "poll" argument; Builder always puts it.
     */
    private val poll: Poll get() = arguments!!.getParcelable<PollAttachment>("poll")!!.poll

    /**
     * Asks for the first 100 voters only, from offset 0.
     */
    fun getAllVotersRequest(query: String?): Observable<PollExtraWithCriteria> =
        PollsGetVoters(poll, query, 0, 100).toUiObservable()

    fun setQueryParam(query: String) {
        // Typing that leaves the trimmed query unchanged does not reload; the first query, even
        // "", differs from the initial null and does.
        if (query == currQuery) return
        currQuery = query
        helper?.reload(true)
    }

    /** Shows the voters: a title row per answer ("text: count"), then its users. */
    fun onNewData(data: PollExtraWithCriteria) {
        rows.clear()
        for (a in data.answers) {
            // Example: answer 12 with text "Yes" and 3 voters gives the row "Yes: 3" followed by
            // three names; an answer id missing from the poll gives ": 3".
            rows.add((poll.answers.firstOrNull { it.id == a.answerId }?.text ?: "") + ": " + a.count)
            a.users.forEach { rows.add(it.fullName ?: "") }
        }
        adapter.notifyDataSetChanged()
        if (rows.isEmpty()) paginatedView?.showEmpty() else paginatedView?.showList()
        // Everything comes in one response, so the helper is told not to ask for more pages.
        helper?.setCanLoadMore(false)
    }

    fun onLoadError(th: Throwable) {
        paginatedView?.showError(th, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val filter = PollFilterParamsView(ctx)
        val shadow = AppBarShadowView(ctx)
        val list = RecyclerPaginatedView(ctx)
        list.setSwipeRefreshEnabled(false)
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        list.setUiStateCallbacks(PollResultsErrorCallback(this))
        root.addView(filter)
        root.addView(shadow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 4))
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // The listener holds the shadow and the recycler only through weak references.
        root.viewTreeObserver.addOnGlobalLayoutListener(PollVotersLayoutListener(WeakReference(shadow), WeakReference(list.recyclerView)))
        filter.params.subscribe(PollResultsFilterConsumer(this))
        paginatedView = list
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paginatedView!!.setAdapter(adapter)
        // The adapter is set first, and the helper is built only once the view exists.
        helper = PaginationHelper.createWithOffset(PollResultsDataSource(this)).build(paginatedView!!)
    }

    override fun onDestroyView() {
        helper?.release()
        helper = null
        paginatedView = null
        super.onDestroyView()
    }
}
