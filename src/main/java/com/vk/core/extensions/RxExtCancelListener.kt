/*
 * Disposes the outer holder's disposable whenever the dialog it listens to is cancelled.
 */
package com.vk.core.extensions

import android.content.DialogInterface

internal class RxExtCancelListener(private val outer: RxExtDialogHolder) : DialogInterface.OnCancelListener {

    override fun onCancel(di: DialogInterface?) {
        outer.disposable.dispose()
    }
}
