/*
 * Click handler for an app row that opens the row's app through AppsHelper with request code 101
 * and passes the result to VKRxExt.disposeOnDestroy together with the fragment.
 */
package com.vk.apps

import android.view.View
import com.vk.extensions.VKRxExt
import com.vk.webapp.helpers.AppsHelper

internal class AppViewHolderClick(holder: AppViewHolder) : Function1<View, Unit> {
    private val holder: AppViewHolder = holder

    override fun invoke(it: View) {
        VKRxExt.disposeOnDestroy(AppsHelper.openApp(AppViewHolder.getItem(this.holder).app, this.holder.fragment, 101), this.holder.fragment)
    }
}
