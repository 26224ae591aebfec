/*
 * Builds a narrative's screen in code and hands it to MoreNarrativesPresenter, which drives it
 * through the View2 callbacks: progress, a pagination helper bound to the list, pages of rows and
 * the column setup. Rows are kept in the fragment's own items list, which the inner Adapter reads;
 * each page is appended and announced as an inserted range. A row tap goes out as an event on
 * NarrativeEvents, while showNarrative opens a new screen of this class through Builder, whose
 * three keys are the same ones onViewCreated reads back.
 */
package com.vk.narratives

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dalsaza.lite.data.VKList
import com.vk.common.recycler.RecyclerItem
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.narratives.Narrative
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import com.vk.narratives.presenters.MoreNarrativesPresenter

/**
 * A narrative's page: its title over a grid of its owner's other narratives (MoreNarrativesPresenter),
 * their covers darkened; a tap on one opens its page.
 */
class MoreNarrativesFragment : FragmentImpl(), MoreNarrativesContract.View2 {
    override var presenter: MoreNarrativesContract.Presenter? = null
    private var list: RecyclerPaginatedView? = null
    private var progress: View? = null
    private val items = ArrayList<RecyclerItem>()
    private val adapter = Adapter()

    /**
     * The list fills the space under the toolbar through a zero height with weight 1, and the
     * progress bar sits centred on top of it inside the same frame; the list starts linear and
     * setColumns later switches it to a grid.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(Toolbar(inflater.context).apply {
            title = arguments?.getString(KEY_TITLE)
            setNavigationOnClickListener { finish() }
        })
        val frame = FrameLayout(inflater.context)
        val list = RecyclerPaginatedView(inflater.context).apply { setSwipeRefreshEnabled(false) }
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        list.setAdapter(adapter)
        frame.addView(list)
        val progress = ProgressBar(inflater.context)
        frame.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        root.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        this.list = list
        this.progress = progress
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments no presenter is made, so nothing loads and the list stays empty.
        val args = arguments ?: return
        val presenter = MoreNarrativesPresenter(this, Narrative(args.getInt(KEY_ID), args.getInt(KEY_OWNER), args.getString(KEY_TITLE)))
        this.presenter = presenter
        presenter.onStart()
    }

    /**
     * The presenter is told first, while the views are still referenced; once the fields are
     * nulled, later progress and column calls do nothing.
     */
    override fun onDestroyView() {
        presenter?.onDestroy()
        presenter = null
        list = null
        progress = null
        super.onDestroyView()
    }

    override fun showProgress() {
        progress?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progress?.visibility = View.GONE
    }

    /**
     * Needs the list from onCreateView; called after onDestroyView it throws on the null.
     */
    override fun createPaginationHelper(paginationBuilder: PaginationHelper.PaginationBuilder): PaginationHelper =
            paginationBuilder.build(list!!)

    override fun showNarrative(narrative: Narrative) {
        context?.let { Builder(narrative).open(it) }
    }

    /**
     * Appends rather than replaces: with 6 rows shown and a page of 3, rows 6 to 8 are announced
     * as inserted.
     */
    override fun showItems(items: VKList<RecyclerItem>) {
        val start = this.items.size
        this.items.addAll(items)
        adapter.notifyItemRangeInserted(start, items.size)
    }

    override fun getColumnCount() = COLUMNS

    /** Many narratives: rows of the view's column count. */
    override fun setupBigStyle(columnCount: Int) = setColumns(COLUMNS)

    /** Few narratives: one row of them, each as wide as it gets. */
    override fun setupSmallStyle(columnCount: Int) = setColumns(columnCount)

    private fun setColumns(count: Int) {
        list?.recyclerView?.let { it.layoutManager = GridLayoutManager(it.context, count) }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = FrameLayout(parent.context)
            // Fixed cover height in dp; the width comes from the grid column.
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(COVER_DP))
            cell.addView(ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                setImageDrawable(ColorDrawable(COVER_PLACEHOLDER))
                colorFilter = NarrativeColorFilterFactory()
            })
            cell.addView(TextView(parent.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.BOTTOM))
            return object : RecyclerView.ViewHolder(cell) {}
        }

        /**
         * Every row must be a NarrativeEvents.Item, or the cast throws. The title view is child 1
         * because the cover image was added first in onCreateViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val narrative = (items[position] as NarrativeEvents.Item).narrative
            ((holder.itemView as ViewGroup).getChildAt(1) as TextView).text = narrative.title
            holder.itemView.setOnClickListener { NarrativeEvents.getInstance().open(narrative) }
        }
    }

    /**
     * Puts in the fields onViewCreated reads to rebuild the narrative: id and owner as ints, and
     * the title as a string that also becomes the toolbar title.
     */
    class Builder(narrative: Narrative) : Navigator(MoreNarrativesFragment::class.java) {
        init {
            args.putInt(KEY_ID, narrative.id)
            args.putInt(KEY_OWNER, narrative.ownerId)
            args.putString(KEY_TITLE, narrative.title)
        }
    }

    companion object {
        const val KEY_ID = "id"
        const val KEY_OWNER = "owner_id"
        const val KEY_TITLE = "title"
        private const val COLUMNS = 3
        private const val COVER_DP = 160
        /** Covers are plain placeholders: the API's narrative carries no cover here. */
        private const val COVER_PLACEHOLDER = 0xFF5C7A99.toInt()
    }
}
