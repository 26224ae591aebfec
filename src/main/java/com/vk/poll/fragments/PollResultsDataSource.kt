/*
 * Connects the poll results fragment to a PaginationHelper. Both reload and loadNext return the
 * fragment's voters request for its current query. onNewData subscribes to that stream, routing
 * items and errors to two fragment handlers wrapped as Consumers.
 */
package com.vk.poll.fragments

import com.vk.dto.polls.PollExtraWithCriteria
import com.vk.extensions.VKRxExt
import com.vk.lists.PaginationHelper
import io.reactivex.Observable

internal class PollResultsDataSource(private val fragment: PollResultsFragment) :
        PaginationHelper.PaginationDataSource<PollExtraWithCriteria> {
    override fun onNewData(observable: Observable<PollExtraWithCriteria>?, clean: Boolean, paginationHelper: PaginationHelper?) {
        // Resets the total count to zero before every subscription.
        paginationHelper?.setTotalCount(0)

        observable?.subscribe(
                PollResultsConsumer(PollResultsOnNewData1(fragment)),
                PollResultsConsumer(PollResultsOnNewData2(fragment))
        )?.let {
            // Disposes the subscription when the fragment is destroyed; when observable is null,
            // nothing is subscribed and nothing is registered.
            VKRxExt.disposeOnDestroy(it, fragment)
        }
    }

    override fun reload(paginationHelper: PaginationHelper?, clean: Boolean): Observable<PollExtraWithCriteria> {
        return fragment.getAllVotersRequest(fragment.currQuery)
    }

    /**
     * Takes the same request as reload; neither offset nor paginationHelper is read.
     */
    override fun loadNext(offset: Int, paginationHelper: PaginationHelper?): Observable<PollExtraWithCriteria> {
        return fragment.getAllVotersRequest(fragment.currQuery)
    }
}
