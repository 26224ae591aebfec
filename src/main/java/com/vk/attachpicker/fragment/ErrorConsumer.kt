/*
 * Shows the error state on the documents fragment's list when a load fails, ignoring the
 * throwable's details.
 */
package com.vk.attachpicker.fragment

import io.reactivex.functions.Consumer

internal class ErrorConsumer<T>(private val state: AttachDocumentsFragment.DocumentsLoader) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        AttachDocumentsFragment.getListView(state.fragment).showError()
    }
}
