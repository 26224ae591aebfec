/*
 * Handles a tap on an app picker row by aiming the current item's intent at the chosen app's
 * package, starting it and then notifying the picker's listener.
 */
package com.vk.profile.ui.apppicker

import android.view.View
import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R

class AppPickerHolderClickListener internal constructor(private val holder: AppPickerHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.currentItem()?.let {
            try {
                // Falls back to the activity's package when the resolve info names none
                val resolvePackageName = holder.currentItem()?.resolveInfo?.resolvePackageName ?: holder.currentItem()?.resolveInfo?.activityInfo?.packageName
                it.intent.setPackage(resolvePackageName)
                holder.itemView.context.startActivity(it.intent)
                holder.picker.listener?.invoke(it)
            } catch (e: Throwable) {
                // Any throw, including a missing target activity, lands here, so the listener is
                // skipped.
                ToastUtils.showToast(R.string.internal_error)
            } finally {
                // Runs after success or failure, so the picker dialog closes either way.
                holder.picker.dialog.dismiss()
            }
        }
    }
}
