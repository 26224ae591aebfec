/*
 * A search screen built in code: a search field over a paged list. Each non-empty query cancels
 * the pending request and starts VideoSearchCatalog with the shared filter; when the answer
 * arrives the previous presenter is released and a new VideoSectionPresenter shows the result in
 * the same list. search holds the pending request and presenter the current results, and
 * onDestroyView frees both.
 */
package com.vk.catalog.video.b

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.catalog.core.view.SearchView
import com.vk.catalog.video.R
import com.vk.catalog.video.api.VideoSearchCatalog
import com.vk.catalog.video.presenter.VideoSectionPresenter
import com.vk.catalog.video.search.VideoSearchFilter
import com.vk.catalog.video.view.VideoSectionView
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.RxUtil
import com.vk.lists.RecyclerPaginatedView
import io.reactivex.disposables.Disposable

/**
 * Video search: each query typed into the field is searched (one page of up to 100 videos with
 * the [filter]) and its results shown as a catalog section of one block.
 */
class VideoSearchFragment : FragmentImpl() {

    /**
     * Public and kept across queries, so anything set on it applies to every later search.
     */
    val filter = VideoSearchFilter()
    private var presenter: VideoSectionPresenter? = null
    private var search: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(SearchView(inflater.context).apply { setHint(R.string.video_search_hint) })
        root.addView(RecyclerPaginatedView(inflater.context).apply { setSwipeRefreshEnabled(false) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = view as ViewGroup
        val recycler = root.getChildAt(1) as RecyclerPaginatedView
        (root.getChildAt(0) as SearchView).queryListener = object : SearchView.QueryListener {
            override fun onQueryChanged(query: String) {
                // Cancelling first keeps a slow answer to an older query from replacing the
                // results of a newer one; an empty query only cancels and leaves the list as it
                // was.
                search?.dispose()
                if (query.isEmpty()) return
                recycler.showLoading()
                search = VideoSearchCatalog(query, 0, 100, filter).toUiObservable().subscribe({ section ->
                    presenter?.release()
                    // The old presenter is released before its replacement binds to the same list.
                    presenter = VideoSectionPresenter(section).also { it.showData(VideoSectionView(recycler, it)) }
                }, RxUtil.logError())
            }
        }
    }

    override fun onDestroyView() {
        // Disposing here stops a late answer from building a presenter after the view is gone.
        search?.dispose()
        presenter?.release()
        super.onDestroyView()
    }
}
