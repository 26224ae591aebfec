package com.vk.poll.fragments

import com.dalsaza.lite.R
import com.vk.dto.polls.PollExtraWithCriteria
import com.vk.lists.DefaultErrorView

/** A page of voters arrived. */
internal class PollResultsOnNewData1(private val fragment: PollResultsFragment) : (PollExtraWithCriteria) -> Unit {
    override fun invoke(data: PollExtraWithCriteria) = fragment.onNewData(data)
}

/** Loading voters failed. */
internal class PollResultsOnNewData2(private val fragment: PollResultsFragment) : (Throwable) -> Unit {
    override fun invoke(th: Throwable) = fragment.onLoadError(th)
}

/** Shows the error view: for error 253 (voters hidden) without retry, otherwise the general error with retry. */
internal class PollResultsShowError(private val callback: PollResultsErrorCallback, private val errorView: DefaultErrorView) : (Boolean) -> Unit {
    override fun invoke(is253: Boolean) {
        errorView.setMessage(errorView.context.getString(if (is253) R.string.poll_voters_hidden else R.string.poll_voters_error))
        errorView.setRetryBtnVisible(!is253)
    }
}

/** An API error without a specific handling: the general error. */
internal class PollResultsShowErrorFallback(private val showError: PollResultsShowError) : () -> Unit {
    override fun invoke() = showError(false)
}
