/*
 * Function object that shows a toast error for any Throwable passed in.
 */
package com.vk.poll.fragments

import com.vk.api.base.showToastError

internal object ShowErrorToast : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        it.showToastError()
    }
}
