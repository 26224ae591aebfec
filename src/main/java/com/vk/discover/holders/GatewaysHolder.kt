/*
 * Shows the discover screen's gateways: each GatewayHolder binds one Gateway's title, subtitle and
 * icon, and on a tap opens its link with a ref query parameter added.
 */
package com.vk.discover.holders

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.common.links.OpenFunctions
import com.vk.dto.discover.Gateway
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKImageView

/** The discover screen's row of gateways. */
class GatewaysHolder {

    /** One gateway: its icon and title, and in the full form its subtitle; a tap opens its link, marked with [ref]. */
    class GatewayHolder(parent: ViewGroup, private val isCompact: Boolean, private val ref: String) :
        RecyclerHolder<Gateway>(R.layout.discover_gateway_item, parent), View.OnClickListener {

        private val icon: VKImageView = itemView.findViewById(R.id.image)
        private val title: TextView = itemView.findViewById(R.id.text)
        private val subtitle: TextView = itemView.findViewById(R.id.caption)

        init {
            itemView.setOnClickListener(this)
        }

        override fun bindItem(item: Gateway) {
            title.text = item.title
            subtitle.text = item.subtitle
            // The subtitle is hidden in the compact form or when it is empty.
            ViewExt.setVisible(subtitle, !isCompact && !item.subtitle.isNullOrEmpty())
            // Clearing the icon when there is none keeps a recycled row from showing the previous
            // gateway's picture.
            if (item.icon.isNullOrEmpty()) icon.clear() else icon.load(item.icon)
        }

        override fun onClick(v: View) {
            if (ViewExt.isClickBlocked()) return
            // A gateway without a link ignores taps.
            val link = item.link ?: return
            // ref is appended, not replaced: a link with query "?a=1" opens as "?a=1&ref=" plus
            // ref.
            OpenFunctions.open(getContext(), Uri.parse(link).buildUpon().appendQueryParameter("ref", ref).build().toString(), null)
        }
    }
}
