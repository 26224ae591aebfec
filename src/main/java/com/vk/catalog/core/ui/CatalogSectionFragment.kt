package com.vk.catalog.core.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.vk.catalog.core.CatalogContract
import com.vk.catalog.core.ui.view.CatalogLoadingAndErrorView
import com.vk.catalog.core.util.CatalogStateCache
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A screen of one catalog section: a toolbar over the section's paged list of blocks. The section
 * comes from the cache it is opened with ([KEY_CACHE]), else it is loaded by its id
 * ([KEY_SECTION_ID]) under a loading view that offers a retry when it fails; subclasses make the
 * presenter and the list for their catalog.
 */
abstract class CatalogSectionFragment : FragmentImpl() {

    var toolbar: Toolbar? = null
        private set
    private var recycler: RecyclerPaginatedView? = null
    private var stateView: CatalogLoadingAndErrorView? = null
    var presenter: CatalogContract.CatalogPresenter? = null
        private set
    private var loading: Disposable? = null

    abstract fun createPresenter(cache: CatalogStateCache?): CatalogContract.CatalogPresenter?

    abstract fun loadSection(sectionId: String): Observable<CatalogContract.CatalogPresenter>

    abstract fun createView(recycler: RecyclerPaginatedView, presenter: CatalogContract.CatalogPresenter?): CatalogContract.CatalogViewContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        toolbar = Toolbar(inflater.context).also { root.addView(it) }
        val content = FrameLayout(inflater.context)
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        recycler = RecyclerPaginatedView(inflater.context).also {
            it.setSwipeRefreshEnabled(false)
            content.addView(it)
        }
        stateView = CatalogLoadingAndErrorView(inflater.context).also {
            it.visibility = View.GONE
            content.addView(it)
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.setNavigationOnClickListener { finish() }
        val recycler = recycler ?: return
        val cached = createPresenter(arguments?.getParcelable(KEY_CACHE))
        if (cached != null) {
            show(recycler, cached)
            return
        }
        val sectionId = arguments?.getString(KEY_SECTION_ID) ?: return
        load(recycler, sectionId)
    }

    /** Loads the section, with the loading view over the list until it is there (or failed: retry). */
    private fun load(recycler: RecyclerPaginatedView, sectionId: String) {
        val state = stateView ?: return
        state.showLoading()
        state.visibility = View.VISIBLE
        loading = loadSection(sectionId).observeOn(AndroidSchedulers.mainThread()).subscribe({
            state.visibility = View.GONE
            show(recycler, it)
        }, { e ->
            state.setErrorMode(e.message)
            state.setOnRetryClickListener(View.OnClickListener { load(recycler, sectionId) })
        })
    }

    private fun show(recycler: RecyclerPaginatedView, presenter: CatalogContract.CatalogPresenter) {
        this.presenter = presenter
        presenter.showData(createView(recycler, presenter))
    }

    override fun onDestroyView() {
        loading?.dispose()
        (presenter as? com.vk.catalog.core.presenter.CatalogBasePresenter<*, *>)?.release()
        presenter = null
        super.onDestroyView()
    }

    /**
     * Opens a section screen of the given class on a section id or on loaded sections.
     */
    class Builder(fragment: Class<out Fragment>) : Navigator(fragment) {
        fun sectionId(id: String) = apply { args.putString(KEY_SECTION_ID, id) }

        fun cache(cache: CatalogStateCache) = apply { args.putParcelable(KEY_CACHE, cache) }
    }

    companion object {
        const val KEY_SECTION_ID = "section_id"
        const val KEY_CACHE = "catalog_cache"
    }
}
