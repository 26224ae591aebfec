package com.vk.core.extensions

import io.reactivex.disposables.Disposable

/**
 * Keeps the subscription that a dialog waits on, so cancelling the dialog can dispose it.
 */
internal class RxExtDialogHolder {
    lateinit var disposable: Disposable
}
