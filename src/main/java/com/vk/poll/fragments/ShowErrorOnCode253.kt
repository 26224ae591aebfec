/*
 * Error handler: when o() returns 253, it runs the error view setup with true and returns true;
 * any other value makes it return false without running the setup.
 */
package com.vk.poll.fragments

import com.vk.api.sdk.exceptions.VKApiExecutionException

internal class ShowErrorOnCode253(private val setupErrorView: PollResultsShowError) :
        ((VKApiExecutionException) -> Boolean) {
    override fun invoke(it: VKApiExecutionException): Boolean {
        if (it.o() == 253) {
            setupErrorView.invoke(true)
            return true
        }
        return false
    }
}
