/*
 * Lists the fave categories, each pairing an optional item type with a title string resource.
 * Lookup by type name compares the lower-cased input with each visible category's type name and
 * falls back to ALL, which has no type.
 */
package com.vk.fave.entities

import com.vkontakte.android.R
import java.util.Locale

enum class FaveCategory(val type: FaveItemType?, val titleId: Int) {
    ALL(null, R.string.fave_category_all),
    PEOPLE(FaveSearchType.FAVE_PEOPLE, R.string.fave_category_people),
    COMMUNITY(FaveSearchType.FAVE_COMMUNITY, R.string.fave_category_communities),
    POST(FaveType.POST, R.string.fave_category_posts),
    ARTICLE(FaveType.ARTICLE, R.string.fave_category_articles),
    LINK(FaveType.LINK, R.string.fave_category_links),
    PODCAST(FaveType.PODCAST, R.string.fave_category_podcasts),
    VIDEO(FaveType.VIDEO, R.string.video),
    NARRATIVE(FaveType.NARRATIVE, R.string.fave_category_narratives),
    PRODUCT(FaveType.PRODUCT, R.string.fave_category_products);

    companion object {

        private fun isVisible(category: FaveCategory): Boolean {
            return when (category) {
                PODCAST -> true
                else -> true
            }
        }

        /**
         * Keeps declaration order, so ALL comes first in the returned array while it passes
         * isVisible.
         */
        fun getVisibleCategories() = values().filter { isVisible(it) }.toTypedArray()

        // Falls back to ALL when no visible category matches the lower-cased type name
        fun findByTypeName(type: String?) =
            getVisibleCategories().find { it.type?.typeName == type?.lowercase(Locale.getDefault()) } ?: ALL
    }
}
