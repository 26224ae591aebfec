/*
 * Shows load errors on the results list, but only when its error view is a DefaultErrorView. A
 * PollResultsShowError helper configures that view. Non-API errors pass false to it. API
 * exceptions go through ifHasExtra with ShowErrorOnCode253, which passes true for code 253, and a
 * fallback handler.
 */
package com.vk.poll.fragments

import com.vk.api.base.ifHasExtra
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultErrorView

internal class PollResultsErrorCallback(private val fragment: PollResultsFragment) : AbstractPaginatedView.UiStateCallbacks() {
    override fun showError(e: Throwable?) {
        // Null when the fragment has no paginated view; the type check then fails and nothing is
        // shown.
        val errorView = fragment.paginatedView?.errorView

        if (errorView is DefaultErrorView) {
            val showError = PollResultsShowError(this@PollResultsErrorCallback, errorView)

            if (e is VKApiExecutionException) {
                e.ifHasExtra(ShowErrorOnCode253(showError), PollResultsShowErrorFallback(showError))
            } else {
                showError.invoke(false)
            }
        }
    }
}
