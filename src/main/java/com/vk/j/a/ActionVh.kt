package com.vk.j.a

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * One row of an actions list: an icon and a label, coloured by the list's style.
 */
class ActionVh(itemView: View, style: ActionStyle) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.action_image)
    val textView: TextView = itemView.findViewById(R.id.action_text)

    init {
        textView.setTextColor(style.textColor)
        imageView.setColorFilter(style.iconColor)
    }
}
