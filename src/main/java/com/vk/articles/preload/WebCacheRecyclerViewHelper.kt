/*
 * Declares an empty class with an empty companion object.
 */
package com.vk.articles.preload

class WebCacheRecyclerViewHelper {
    companion object
}
