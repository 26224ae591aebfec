package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object RxProgressExt {

    /**
     * Shows a cancelable progress dialog while the observable runs; cancelling the dialog
     * disposes the subscription. The result comes on the main thread, where the dialog closes.
     */
    @JvmStatic
    fun <T> wrapProgress(observable: Observable<T>, context: Context): Observable<T> {
        val holder = RxExtDialogHolder()
        @Suppress("DEPRECATION")
        val dialog = ProgressDialog(context)
        dialog.setCancelable(true)
        dialog.setOnCancelListener(RxExtCancelListener(holder))
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    holder.disposable = it
                    dialog.show()
                }
                .doFinally { dialog.dismiss() }
    }
}
