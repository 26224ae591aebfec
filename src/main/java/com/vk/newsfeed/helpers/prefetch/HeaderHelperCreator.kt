/*
 * Serves as a no-argument factory that returns a new HeaderPrefetchHelper each time it is invoked.
 */
package com.vk.newsfeed.helpers.prefetch

internal object HeaderHelperCreator : Function0<com.vk.newsfeed.helpers.prefetch.HeaderPrefetchHelper> {
    override fun invoke(): com.vk.newsfeed.helpers.prefetch.HeaderPrefetchHelper = {
        com.vk.newsfeed.helpers.prefetch.HeaderPrefetchHelper()
    }.invoke()
}
