/*
 * Singleton View callback that ignores its argument and does nothing.
 */
package com.vk.core.ui

import android.view.View

private object OnDismissNoOp : (View) -> Unit {
    override fun invoke(view: View) {}
}
