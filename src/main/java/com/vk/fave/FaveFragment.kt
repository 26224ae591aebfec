package com.vk.fave

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.api.fave.FaveGet
import com.vk.api.fave.FaveGetWithPages
import com.vk.api.fave.FaveRemoveArticle
import com.vk.api.fave.FaveRemoveNarrative
import com.vk.api.fave.FaveRemovePodcast
import com.vk.api.fave.FaveRemoveVideo
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FavePage
import com.vk.fave.entities.FaveSearchType
import com.vk.fave.entities.FaveType
import io.reactivex.disposables.CompositeDisposable

/**
 * The bookmarks: a row of categories, and the saved pages and items of the chosen one (all: the
 * pages, then the items). A long tap on an item takes it out of the bookmarks.
 */
class FaveFragment : Fragment() {

    var category = FaveCategory.ALL
        private set
    /** The rows shown: [FavePage]s and [FaveItem]s. */
    val rows = ArrayList<Any>()
    private val disposables = CompositeDisposable()
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).text = when (row) {
                is FavePage -> row.owner?.name
                is FaveItem -> row.title + " (" + row.type + ")"
                else -> null
            }
            holder.itemView.setOnLongClickListener { if (row is FaveItem) remove(row); row is FaveItem }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val tabs = LinearLayout(ctx)
        for (c in FaveCategory.getVisibleCategories()) {
            tabs.addView(Button(ctx).apply { setText(c.titleId); setOnClickListener { select(c) } })
        }
        root.addView(HorizontalScrollView(ctx).apply { addView(tabs) })
        root.addView(RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            adapter = this@FaveFragment.adapter
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = select(FaveCategory.findByTypeName(arguments?.getString("type")))

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** Shows a category: pages for people and communities, items of the type for the others, both for all. */
    fun select(c: FaveCategory) {
        category = c
        val type = c.type
        val load = if (type == null || type is FaveSearchType) {
            FaveGetWithPages(0, null, 50).toUiObservable().map { r ->
                (r.pages?.items.orEmpty().filter { type == null || it.type == type.typeName }) + (if (type == null) r.faves.items else emptyList())
            }
        } else {
            FaveGet(0, 50, null, type as FaveType).toUiObservable().map { it.items }
        }
        disposables.add(load.subscribe({
            rows.clear()
            rows.addAll(it)
            adapter.notifyDataSetChanged()
        }, { showError(it) }))
    }

    fun remove(item: FaveItem) {
        val request: ApiRequest<Boolean> = when (item.type) {
            FaveType.ARTICLE.typeName -> FaveRemoveArticle(item.itemId, item.ownerId)
            FaveType.VIDEO.typeName -> FaveRemoveVideo(item.itemId, item.ownerId)
            FaveType.PODCAST.typeName -> FaveRemovePodcast(item.ownerId, item.itemId)
            FaveType.NARRATIVE.typeName -> FaveRemoveNarrative(item.ownerId, item.itemId)
            else -> return
        }
        disposables.add(request.toUiObservable().subscribe({
            Toast.makeText(context, R.string.fave_removed, Toast.LENGTH_SHORT).show()
            select(category)
        }, { showError(it) }))
    }

    private fun showError(th: Throwable) = Toast.makeText(context, th.message, Toast.LENGTH_SHORT).show()
}
