package com.vk.articles.author_page.items

import com.vk.articles.author_page.ArticleAuthorPageSortType
import com.vk.dto.articles.Article

/** An article row of the author page, with its info line (views, date). */
class ArticleAuthorPageItem(val article: Article, val info: String?, val hasCustomIconMargins: Boolean = false)

/** The author page's sort row. */
class ArticleAuthorPageSortItem(var sortType: ArticleAuthorPageSortType)
