package com.vk.fave

import android.app.AlertDialog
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
import com.vk.api.fave.FavePodcastEpisode
import com.vk.api.fave.FaveRemoveArticle
import com.vk.api.fave.FaveRemoveNarrative
import com.vk.api.fave.FaveRemovePodcast
import com.vk.api.fave.FaveRemoveVideo
import com.vk.api.fave.FaveSetTags
import com.vk.articles.preload.QueryParameters
import com.vk.articles.preload.WebCachePreloader
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveItem
import com.vk.fave.entities.FavePage
import com.vk.fave.entities.FaveSearchType
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.entities.WithTags
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The bookmarks: a row of categories and a row of the user's tags (a tap filters by the tag, a
 * second tap drops the filter), and the saved pages and items of the chosen ones (all: the pages,
 * then the items). A tap on a row sets its tags; a long tap on an item takes it out of the bookmarks.
 * The article rows shown have their pages preloaded.
 */
class FaveFragment : Fragment() {

    var category = FaveCategory.ALL
        private set
    /** The load of the rows shown. */
    private var shown: Disposable? = null
    /** The tag that the rows are filtered by; null: all. */
    var tagId: Int? = null
        private set
    /** The user's tags, as the last answer gave them. */
    var tags: List<FaveTag> = emptyList()
        private set
    /** The rows shown: [FavePage]s and [FaveItem]s. */
    val rows = ArrayList<Any>()
    private var tagRow: LinearLayout? = null
    private val disposables = CompositeDisposable()
    /** A podcast episode taken out of the bookmarks leaves the rows. */
    private val podcastListener = object : FavePodcastEpisode.FavePodcastChangeListener {
        override fun onFavePodcastChanged(ownerId: Int, episodeId: Int, isFaved: Boolean) {
            if (!isFaved && rows.removeAll { it is FaveItem && it.type == FaveType.PODCAST.typeName && it.ownerId == ownerId && it.itemId == episodeId }) {
                adapter.notifyDataSetChanged()
            }
        }
    }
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
            holder.itemView.setOnClickListener { editTags(row as WithTags) }
            holder.itemView.setOnLongClickListener { if (row is FaveItem) remove(row); row is FaveItem }
            if (row is FaveItem && row.type == FaveType.ARTICLE.typeName) {
                row.item?.optString("url")?.takeIf { it.isNotEmpty() }?.let { WebCachePreloader.enqueuePreload(it, QueryParameters().setRef("fave")) }
            }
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
        tagRow = LinearLayout(ctx)
        root.addView(HorizontalScrollView(ctx).apply { addView(tagRow) })
        FavePodcastEpisode.FavePodcastNotifier.addListener(podcastListener)
        root.addView(RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            adapter = this@FaveFragment.adapter
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = select(FaveCategory.findByTypeName(arguments?.getString("type")))

    override fun onDestroyView() {
        disposables.clear()
        FavePodcastEpisode.FavePodcastNotifier.removeListener(podcastListener)
        super.onDestroyView()
    }

    /**
     * Shows a category, of the tag chosen: pages for people and communities, items of the type for
     * the others, both for all.
     */
    fun select(c: FaveCategory) {
        category = c
        val type = c.type
        val load: Observable<Pair<List<Any>, List<FaveTag>>> = if (type == null || type is FaveSearchType) {
            FaveGetWithPages(0, tagId, 50).toUiObservable().map { r ->
                (r.pages?.items.orEmpty().filter { type == null || it.type == type.typeName }) + (if (type == null) r.faves.items else emptyList()) to r.faves.tags
            }
        } else {
            FaveGet(0, 50, tagId, type as FaveType).toUiObservable().map { it.items to it.tags }
        }
        // The answer of a category chosen before this one does not come in over it.
        shown?.dispose()
        shown = load.subscribe({ (list, userTags) ->
            rows.clear()
            rows.addAll(list)
            tags = userTags
            showTags()
            adapter.notifyDataSetChanged()
        }, { showError(it) }).also { disposables.add(it) }
    }

    private fun showTags() {
        val row = tagRow ?: return
        row.removeAllViews()
        for (tag in tags) {
            row.addView(Button(row.context).apply {
                text = tag.name
                isSelected = tag.id == tagId
                setOnClickListener {
                    tagId = if (tagId == tag.id) null else tag.id
                    select(category)
                }
            })
        }
    }

    /** Asks which of the user's tags the row carries, and saves them (fave.setTags). */
    fun editTags(row: WithTags) {
        val checked = BooleanArray(tags.size) { i -> row.tags.any { it.id == tags[i].id } }
        val shown = tags
        AlertDialog.Builder(context)
            .setTitle(R.string.fave_tags)
            .setMultiChoiceItems(shown.map { it.name.orEmpty() }.toTypedArray(), checked) { _, i, on -> checked[i] = on }
            .setPositiveButton(android.R.string.ok) { _, _ -> setTags(row, shown.filterIndexed { i, _ -> checked[i] }) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun setTags(row: WithTags, chosen: List<FaveTag>) {
        val request = when (row) {
            // A page is saved under its owner's id.
            is FavePage -> FaveSetTags(FaveType.PAGE, row.owner?.id, row.owner?.id, null, null, chosen, null)
            is FaveItem -> FaveSetTags(FaveType.values().firstOrNull { it.typeName == row.type } ?: return, row.itemId, row.ownerId, null, null, chosen, null)
            else -> return
        }
        disposables.add(request.toUiObservable().subscribe({ select(category) }, { showError(it) }))
    }

    fun remove(item: FaveItem) {
        val request: ApiRequest<Boolean> = when (item.type) {
            FaveType.ARTICLE.typeName -> FaveRemoveArticle(item.itemId, item.ownerId)
            FaveType.VIDEO.typeName -> FaveRemoveVideo(item.itemId, item.ownerId)
            FaveType.PODCAST.typeName -> FaveRemovePodcast(item.ownerId, item.itemId)
            FaveType.NARRATIVE.typeName -> FaveRemoveNarrative(item.ownerId, item.itemId)
            else -> return
        }
        disposables.add(request.toUiObservable().subscribe({ removed ->
            // The server answers false when the bookmark was gone already.
            Toast.makeText(context, if (removed) R.string.fave_removed else R.string.fave_not_found, Toast.LENGTH_SHORT).show()
            select(category)
        }, { showError(it) }))
    }

    private fun showError(th: Throwable) = Toast.makeText(context, th.message, Toast.LENGTH_SHORT).show()
}
