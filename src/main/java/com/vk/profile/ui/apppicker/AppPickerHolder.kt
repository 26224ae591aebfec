/*
 * Each row is a bare TextView showing the item's label, at least 48 dp tall (48 × density px, e.g.
 * 144 px at density 3). Its clicks go to a listener that is given this holder, which can read the
 * bound item through currentItem().
 */
package com.vk.profile.ui.apppicker

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.ui.holder.RecyclerHolder

/**
 * One app of an [AppPicker]: its label; a tap launches it.
 */
class AppPickerHolder(val picker: AppPicker, parent: ViewGroup) : RecyclerHolder<AppPicker.Item>(TextView(parent.context)) {

    init {
        itemView.minimumHeight = (48 * parent.resources.displayMetrics.density).toInt()
        itemView.setOnClickListener(AppPickerHolderClickListener(this))
    }

    fun currentItem(): AppPicker.Item? = item

    override fun bindItem(item: AppPicker.Item) {
        (itemView as TextView).text = item.label
    }
}
