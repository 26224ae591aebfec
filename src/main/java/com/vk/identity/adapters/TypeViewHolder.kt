/*
 * Styles its TextView once in init with 16dp padding, gray text and 14dp size, then on each bind
 * shows a string resource filled with the lowercased type name from IdentityHelper.
 */
package com.vk.identity.adapters

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.identity.IdentityHelper
import com.vk.resources.R

internal class TypeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    init {
        (itemView as TextView).apply {
            setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
            setTextColor(ContextCompat.getColor(context, R.color.gray_400))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        }
    }

    fun bind(type: String) {
        // The holder must be built with a TextView, or this cast fails.
        val view = itemView as TextView
        val ctx = view.context
        // string resource formatted with the lowercased type name
        view.text = ctx.getString(2131821787, IdentityHelper.getTypeName(ctx, type).toLowerCase())
    }
}
