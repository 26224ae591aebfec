package com.vk.poll.fragments

import com.vk.poll.views.PollFilterParamsView
import io.reactivex.functions.Consumer

/**
 * Receives filter parameter updates and passes only their query text to the results fragment
 * through setQueryParam.
 */
internal class PollResultsFilterConsumer(private val fragment: PollResultsFragment) : Consumer<PollFilterParamsView.PollFilterParams> {
    override fun accept(filterParams: PollFilterParamsView.PollFilterParams) {
        fragment.setQueryParam(filterParams.query)
    }
}
