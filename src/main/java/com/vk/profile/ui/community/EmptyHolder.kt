/*
 * A centred text row with 32 dp of padding above and below, all set once at creation; bindItem
 * ignores its item, because the row never changes.
 */
package com.vk.profile.ui.community

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.Screen

/**
 * The picker's row while it has no communities.
 */
class EmptyHolder(adapter: GroupsAdapter, parent: ViewGroup) : RecyclerHolder<Any?>(TextView(parent.context)) {
    init {
        (itemView as TextView).apply {
            gravity = Gravity.CENTER
            setPadding(0, Screen.dp(32), 0, Screen.dp(32))
            setText(R.string.community_picker_empty)
        }
    }

    override fun bindItem(item: Any?) {}
}
