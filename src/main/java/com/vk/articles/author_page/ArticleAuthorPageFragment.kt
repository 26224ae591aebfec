/*
 * Lists an author's published articles under a sort row, showing the first 50 in the chosen order.
 * load disposes any earlier request, calls articles.getOwnerPublished with the current sort,
 * replaces items and redraws. The sort row's callback calls load again, and each article row reads
 * the current sort through a lambda. Binding an article row also queues a preload of its page,
 * with ref "article_author_page" and the sort added to the query.
 */
package com.vk.articles.author_page

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.articles.author_page.holders.ArticleAuthorPageItemHolder
import com.vk.articles.author_page.holders.ArticleAuthorPageSortHolder
import com.vk.articles.author_page.items.ArticleAuthorPageItem
import com.vk.articles.author_page.items.ArticleAuthorPageSortItem
import com.vk.articles.preload.QueryParameters
import com.vk.articles.preload.WebCachePreloader
import com.vk.dto.articles.Article
import com.vk.navigation.Navigator
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * An author's articles, in the chosen order (a sort row on top); a row opens the article, its heart
 * bookmarks it. The page of each row shown is preloaded, at the address that its tap opens.
 */
class ArticleAuthorPageFragment : Fragment() {

    class Builder(ownerId: Int) : Navigator(ArticleAuthorPageFragment::class.java) {
        init {
            // Read by load; when it is missing, the owner id is 0.
            args.putInt("owner_id", ownerId)
        }
    }

    /** articles.getOwnerPublished: the author's articles with their views. */
    class ArticlesGetOwnerPublished(ownerId: Int, sort: ArticleAuthorPageSortType, offset: Int, count: Int) :
        ApiRequest<List<Pair<Article, Int>>>("articles.getOwnerPublished") {
        init {
            param("owner_id", ownerId)
            param("sort_by", sort.apiName)
            param("offset", offset)
            param("count", count)
        }

        override fun parse(json: JSONObject): List<Pair<Article, Int>> {
            val arr = json.getJSONObject("response").getJSONArray("items")
            // Each article is paired with its views, which default to 0 when the item has none.
            return (0 until arr.length()).map { Article(arr.getJSONObject(it)) to arr.getJSONObject(it).optInt("views") }
        }
    }

    private val sortItem = ArticleAuthorPageSortItem(ArticleAuthorPageSortType.DATE)
    val items = ArrayList<ArticleAuthorPageItem>()
    private var request: Disposable? = null
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // There is one extra row: position 0 is the sort row, so article i sits at position i + 1
        // and binding reads items[position - 1].
        override fun getItemCount() = items.size + 1
        override fun getItemViewType(position: Int) = if (position == 0) 0 else 1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The sort holder's callback reloads the list. The article holder gets the sort
            // through a lambda, so it reads the sort in effect when it asks.
            return if (viewType == 0) ArticleAuthorPageSortHolder(inflater.inflate(R.layout.article_author_page_sort, parent, false)) { load() }
            else ArticleAuthorPageItemHolder(inflater.inflate(R.layout.article_author_page_item, parent, false)) { sortItem.sortType }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ArticleAuthorPageSortHolder) holder.bindItem(sortItem)
            if (holder is ArticleAuthorPageItemHolder) {
                holder.bindItem(items[position - 1])
                // Queued on each bind, using the sort in force at that moment, so scrolling back
                // to a row queues it again.
                WebCachePreloader.enqueuePreload(items[position - 1].article.url, ArticleAuthorPageHelper.addArticleSortTypeToQueryParams(
                    QueryParameters().setRef("article_author_page"), sortItem.sortType))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ArticleAuthorPageFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = load()

    /** Loads the articles in the order chosen. */
    fun load() {
        // Disposing the older request keeps a slow answer for an earlier sort from replacing the
        // newer list.
        request?.dispose()
        // Loads only the first 50 from offset 0, and nothing here asks for later pages.
        request = ArticlesGetOwnerPublished(arguments?.getInt("owner_id") ?: 0, sortItem.sortType, 0, 50).toUiObservable().subscribe({ list ->
            items.clear()
            list.forEach { (a, views) -> items.add(ArticleAuthorPageItem(a, getString(R.string.articles_views, views))) }
            adapter.notifyDataSetChanged()
        }, { com.dalsaza.lite.utils.L.d(it) })
    }

    override fun onDestroyView() {
        // Ends a request still running, so its callback cannot run after the view is gone.
        request?.dispose()
        super.onDestroyView()
    }
}
