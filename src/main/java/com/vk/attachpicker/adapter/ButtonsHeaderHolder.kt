/*
 * Holds the picker's header row and wires its two buttons to a listener. Every view lookup is
 * nullable, so a layout that lacks one of these views is skipped instead of failing.
 */
package com.vk.attachpicker.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.extensions.setOnClick
import com.vk.resources.R

class ButtonsHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val backgroundView = view.findViewById<View?>(R.id.autohide_view)
    private val separatorView = view.findViewById<View?>(R.id.separator_header)

    fun setVisibilities(backgroundVisible: Boolean, separatorVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden strip or separator takes up no space in the row.
        backgroundView?.visibility = if (backgroundVisible) View.VISIBLE else View.GONE
        separatorView?.visibility = if (separatorVisible) View.VISIBLE else View.GONE
    }

    fun setListener(l: ButtonsHeaderSetListener) {
        itemView.findViewById<View?>(R.id.manage_btn_container)?.let {
            it.setOnClick {
                l.onManageClick()
            }
        }
        itemView.findViewById<View?>(R.id.camera_btn_container)?.let {
            it.setOnClick(l::onCameraClick)
        }
    }

}
