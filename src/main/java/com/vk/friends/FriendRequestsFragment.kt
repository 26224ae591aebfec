/*
 * Shows incoming friend requests in pages, plus a row of recommendations, on top of
 * FriendRequestsAdapter and its headers. onCreateView makes the adapter and points the show-more
 * header back at loadRequests. onViewCreated starts the first page and one recommendations load.
 * Every load ends in onLoaded, which updates the adapter's counts and the paging offset; answers
 * go through answer. The adapter and the disposables tie all of this to the view's life:
 * onDestroyView cancels pending loads and drops the adapter, so late callbacks return early.
 */
package com.vk.friends

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.RequestUserProfile
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.functions.VoidF1
import com.dalsaza.lite.functions.VoidF2Int
import com.dalsaza.lite.utils.L
import com.vk.api.friends.FriendsAnswerRequest
import com.vk.api.friends.FriendsGetRecommendationsWithMutual
import com.vk.api.friends.FriendsGetRequests
import com.vk.api.friends.FriendsGetRequestsNotificationsResponse
import com.vk.core.util.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import me.grishka.appkit.views.DividerItemDecoration

/**
 * Incoming friend requests, page by page, each with add / hide, and below them people the user may
 * know. Answered requests stay in place showing the outcome.
 */
class FriendRequestsFragment : Fragment() {

    /** What one load brought: a page of requests, outgoing requests, recommendations (each may be absent). */
    class LoadResult(val requests: FriendsGetRequestsNotificationsResponse?, val outgoing: FriendsGetRequestsNotificationsResponse?,
                     val recommendations: List<RequestUserProfile>?)

    /**
     * Non-null only between onCreateView and onDestroyView; loadRequests and onLoaded return at
     * once while it is null.
     */
    var adapter: FriendRequestsAdapter? = null
        private set
    /** Whether adjacent requests get dividers between them. */
    var canDivide = true
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val a = FriendRequestsAdapter(ctx, VoidF1<UserProfile> { L.d("open user", it.uid) },
            VoidF2Int<RequestUserProfile, Boolean> { user, accept -> answer(user, accept) })
        adapter = a
        // Each show-more header asks for the next page without clearing the rows already shown.
        a.headers.filterIsInstance<ShowMoreHeader>().forEach { it.onClick = { loadRequests(false) } }
        return RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            this.adapter = a
            addItemDecoration(DividerItemDecoration(Color.LTGRAY, Screen.dp(1), DividerDecider(this@FriendRequestsFragment)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadRequests(true)
        disposables.add(FriendsGetRecommendationsWithMutual(5).toObservable().map(RecommendationsMapper)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ onLoaded(it, false) }, IgnoreErrors))
    }

    override fun onDestroyView() {
        disposables.clear()
        adapter = null
        super.onDestroyView()
    }

    /**
     * With reload the adapter is cleared first. Either way the page of 20 starts at
     * nextFromHolder.offset, which onLoaded moves to the loaded count.
     */
    fun loadRequests(reload: Boolean) {
        val a = adapter ?: return
        if (reload) a.clear()
        disposables.add(FriendsGetRequests(a.nextFromHolder.offset, 20).toObservable().map(ResponseMapper)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ onLoaded(it, reload) }, { L.d(it) }))
    }

    private fun onLoaded(result: LoadResult, reload: Boolean) {
        val a = adapter ?: return
        // Example: with 45 requests, the first page of 20 sets totalCount to 45 and loadedCount
        // and the offset to 20. The third page adds 5 and brings them to 45, and ShowMoreHeader
        // then hides because 45 < 45 is false.
        result.requests?.let {
            a.totalCount = it.count
            a.addItems(it.items)
            a.requests = ArrayList(a.items)
            a.loadedCount = a.items.size
            a.nextFromHolder.offset = a.loadedCount
        }
        // Every RecommendationsHeader gets the same list; a result without recommendations leaves
        // them as they were.
        result.recommendations?.let { r -> a.headers.filterIsInstance<RecommendationsHeader>().forEach { it.users = r } }
        a.notifyDataSetChanged()
    }

    /**
     * user.accepted is set and the list redrawn only after the request succeeds; a failure is
     * logged and the row stays unanswered.
     */
    private fun answer(user: RequestUserProfile, accept: Boolean) {
        disposables.add(FriendsAnswerRequest(user.uid, accept).toUiObservable().subscribe({
            user.accepted = accept
            adapter?.notifyDataSetChanged()
        }, { L.d(it) }))
    }
}
