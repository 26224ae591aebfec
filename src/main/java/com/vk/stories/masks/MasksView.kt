/*
 * Builds a tab strip and a paginated list from the masks catalog, then pages in more masks of the
 * last section as the user scrolls. load fetches the catalog, and show flattens it into title and
 * mask rows, records how many masks each section already has and adds one tab per section.
 * loadMoreIfNeeded, driven by the scroll listener, asks for the next page from the stored offset.
 * It marks the section finished when a page adds nothing. All subscriptions live in one
 * CompositeDisposable that is cleared on detach.
 */
package com.vk.stories.masks

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.masks.MasksCatalogItem
import com.vk.dto.masks.MasksListItem
import com.vk.n.MasksController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The masks panel: a tab per catalog section above one list of all sections' masks;
 * a section's further pages load as the list nears its end.
 */
class MasksView(context: Context) : LinearLayout(context) {
    val pagindatedView = MasksPaginatedView(this, context)
    val adapter = MasksAdapter()
    private val tabs = LinearLayout(context)
    private val tabsScroll = HorizontalScrollView(context)
    private val disposables = CompositeDisposable()
    /**
     * Masks loaded so far for each section id; this is the offset of the next page request.
     */
    private val loaded = HashMap<Int, Int>()
    /**
     * Section ids whose last request added no masks; they are not asked for again.
     */
    private val finished = HashSet<Int>()
    /**
     * Blocks a second page request while one is still in flight.
     */
    private var loadingMore = false

    /** Hears a tap on a mask. */
    var onMaskClick: ((Mask) -> Unit)? = null

    init {
        orientation = VERTICAL
        tabsScroll.addView(tabs)
        addView(tabsScroll, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(40)))
        addView(pagindatedView, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(120)))
        pagindatedView.setAdapter(adapter)
        pagindatedView.recyclerView.layoutManager = LinearLayoutManager(context)
        pagindatedView.recyclerView.addOnScrollListener(MasksScrollListener(this))
        pagindatedView.setOnRetryClickListener { load() }
        adapter.onClick = { item -> item.mask?.let { onMaskClick?.invoke(it) } }
        load()
    }

    fun load() {
        pagindatedView.showLoading()
        disposables.add(MasksController.getInstance().catalog.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, { pagindatedView.showError(it, null) }))
    }

    private fun show(catalog: List<MasksCatalogItem>) {
        tabs.removeAllViews()
        val items = ArrayList<MasksListItem>()
        for (c in catalog) {
            items.add(MasksListItem(null, c.section))
            c.masks?.forEach { items.add(MasksListItem(it, c.section)) }
            // A section without a masks list counts as 0 loaded, so its paging starts at offset 0.
            loaded[c.section.id] = c.masks?.size ?: 0
            val tag = Tag(context, c.section)
            tag.setOnClickListener(ScrollToItemClickListener(this, tag))
            tabs.addView(tag)
        }
        adapter.setItems(items)
        if (items.isEmpty()) pagindatedView.showEmpty() else pagindatedView.showList()
    }

    /** Tabs show only beside a shown list. */
    fun onListStateChanged() {
        tabsScroll.visibility = if (adapter.itemCount > 0 && pagindatedView.errorView.visibility != View.VISIBLE) View.VISIBLE else View.GONE
    }

    /** Loads the next page of the last section once fewer than threshold items are left to scroll. */
    fun loadMoreIfNeeded(recyclerView: RecyclerView, threshold: Int) {
        val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val section = adapter.items.lastOrNull()?.section ?: return
        // With threshold 5 and 40 rows, paging starts once the last visible position reaches 35.
        if (loadingMore || section.id in finished || last < adapter.itemCount - threshold) return
        loadingMore = true
        val offset = loaded[section.id] ?: 0
        disposables.add(MasksController.getInstance().getMasks(section.id, offset, getPageSize())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                loaded[section.id] = offset + page.size
                // Page rows carry the section captured when the request was made, so they append
                // right after that section's rows, which are the last in the list.
                adapter.add(page.map { MasksListItem(it.mask, section) })
            }, { loadingMore = false }, {
                // The completion callback compares the offsets: if the offset did not move, no
                // masks arrived and the section is marked finished.
                if (loaded[section.id] == offset) finished.add(section.id)
                loadingMore = false
            }))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
        // Clearing disposes any in-flight page request, whose callbacks would otherwise reset this
        // flag, so it is reset here.
        loadingMore = false
    }

    /** A section's tab. */
    class Tag(context: Context, section: MaskSection) : TextView(context) {
        val tagId = section.id

        init {
            text = section.title
            setPadding(Screen.dp(12), 0, Screen.dp(12), 0)
        }
    }

    companion object {
        /**
         * The number of masks asked for in each page request.
         */
        @JvmStatic
        fun getPageSize(): Int = 30
    }
}
