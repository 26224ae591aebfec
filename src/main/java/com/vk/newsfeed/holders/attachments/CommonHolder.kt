/*
 * Base for attachment rows built from the attached_common layout, which holds an icon, a title, a
 * subtitle and an optional action view. Subclasses fill the views. Row taps reach onClick, which
 * does nothing here, and the action view gets its own listener through setActionClickListener.
 */
package com.vk.newsfeed.holders.attachments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.extensions.findView
import com.vk.extensions.setBackgroundTinted
import com.vk.extensions.visible
import com.vk.newsfeed.posting.viewpresenter.attachments.PostAttachmentRow
import com.dalsaza.lite.R

abstract class CommonHolder(parent: ViewGroup) : BaseAttachmentHolder(R.layout.attached_common, parent), View.OnClickListener,
        PostAttachmentRow {

    protected val iconView: ImageView = itemView.findView(R.id.preview)
    protected val titleView: TextView = itemView.findView(R.id.title)
    protected val subtitleView: TextView = itemView.findView(R.id.subtitle)
    private val actionView: View = itemView.findView(R.id.action_view)

    init {
        iconView.setBackgroundTinted(R.drawable.bg_common_icon, com.vk.resources.R.attr.attach_picker_tab_inactive_background)
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {}

    open fun setActionClickListener(l: View.OnClickListener) {
        actionView.setOnClickListener(l)
    }

    open fun setActionVisible(visible: Boolean) {
        actionView.visible(visible)
        // Showing the action reserves 52 dp on the right of both text views so their text ends
        // before the action view; hiding it sets the margin back to zero.
        val margin = if (visible) rightMarginPx else 0
        (titleView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = margin
        (subtitleView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = margin
    }

    private companion object {
        private val rightMarginPx = Screen.dp(52)
    }
}
