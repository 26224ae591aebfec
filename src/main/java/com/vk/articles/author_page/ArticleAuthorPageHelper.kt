package com.vk.articles.author_page

import com.vk.articles.preload.QueryParameters

object ArticleAuthorPageHelper {
    /** An article opened from the author page knows the page's order (for its "next" links). */
    fun addArticleSortTypeToQueryParams(params: QueryParameters, sortType: ArticleAuthorPageSortType): QueryParameters =
        params.put("sort", sortType.apiName)
}
