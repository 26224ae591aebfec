/*
 * Dialog button listener that only dismisses the dialog, and one stateless instance is shared
 * through the companion.
 */
package com.vk.apps

import android.content.DialogInterface

internal class DismissListener() : DialogInterface.OnClickListener {
    companion object {
        val instance: DismissListener = DismissListener()
    }

    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
