/*
 * Serves as a no-argument factory that returns a new ActivityCommentPrefetchHelper on every
 * invoke, by building and immediately calling a lambda.
 */
package com.vk.newsfeed.helpers.prefetch

internal object ActivityCommentHelperCreator : Function0<com.vk.newsfeed.helpers.prefetch.ActivityCommentPrefetchHelper> {
    override fun invoke(): com.vk.newsfeed.helpers.prefetch.ActivityCommentPrefetchHelper = {
        com.vk.newsfeed.helpers.prefetch.ActivityCommentPrefetchHelper()
    }.invoke()
}
