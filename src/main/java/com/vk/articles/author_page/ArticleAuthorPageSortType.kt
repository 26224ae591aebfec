package com.vk.articles.author_page

import com.dalsaza.lite.R

/** How an author's articles are ordered; apiName is the server's sort_by. */
enum class ArticleAuthorPageSortType(val titleRes: Int, val apiName: String) {
    DATE(R.string.articles_sort_date, "date"),
    VIEWS(R.string.articles_sort_views, "views")
}
