/*
 * Binds a row suggesting a profile or group to follow, with name, photo, verification badge,
 * follower or member count, and a subscribe toggle. When the item is not subscribed, tapping the
 * toggle flips its icon at once and forwards the click to listener. When it is subscribed, a
 * one-item popup opens first and the same happens only when that item is picked.
 */
package com.vk.catalog.video.holder

import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.PopupMenu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.catalog.core.api.dto.Meta
import com.vk.catalog.core.b.CatalogEvents
import com.vk.catalog.core.holder.CatalogIconViewHolder
import com.vk.catalog.core.util.CatalogImageUtils
import com.vk.catalog.video.R
import com.vk.catalog.video.model.BlockActionFollow
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.StringUtils
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.VerifyInfo

class VideoCatalogSubscribeItemViewHolder(
        clickListener: View.OnClickListener,
        parent: ViewGroup
) : CatalogIconViewHolder<BlockActionFollow>(R.layout.catalog_video_subscribe_list_item, parent, clickListener) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val iconMeta: ImageView = itemView.findViewById(R.id.icon_meta)
    private val subtitle: TextView? = itemView.findViewById(R.id.subtitle)
    private val subscribeButton: ImageView = itemView.findViewById(R.id.subscribe)
    /**
     * Attached to the subscribe button as its catalog_click_event tag and reset on every bind, so
     * the tag follows the currently bound item.
     */
    private val clickEvents = CatalogEvents<BlockActionFollow>(null)

    init {
        subscribeButton.setTag(R.id.catalog_click_event, clickEvents)
        subscribeButton.setOnClickListener { v ->
            val item = currentItem
            if (item != null) {
                if (item.isSubscribed) {
                    showUnsubscribeMenu(v, item)
                } else {
                    toggleSubscription(v)
                }
            }
        }
    }

    /**
     * Only the icon flips here; item.isSubscribed is left as it is before the click reaches
     * listener.
     */
    private fun toggleSubscription(v: View) {
        val item = currentItem
        if (item != null) {
            updateSubscribeIcon(!item.isSubscribed)
        }
        listener?.onClick(v)
    }

    private fun showUnsubscribeMenu(v: View, item: BlockActionFollow) {
        val group = item.group
        // No group means a profile and shows the friend-cancel label; a group of type 0 shows the
        // unsubscribe label, and any other type shows leave-group.
        val unsubscribe = when (group) {
            null -> R.string.profile_friend_cancel
            else -> if (group.type == 0) R.string.profile_unsubscribe else R.string.leave_group
        }

        val popup = PopupMenu(v.context, v)
        popup.menu.add(0, 0, 0, unsubscribe)
        popup.setOnMenuItemClickListener {
            toggleSubscription(v)
            true
        }
        popup.show()
    }

    /**
     * Without a badge the meta icon is GONE, so it takes no layout space.
     */
    private fun updateVerifyIcon(roundInfo: VerifyInfo) {
        if (roundInfo.hasBadge()) {
            val context = iconMeta.context
            iconMeta.setImageDrawable(VerifyInfoHelper.getVerifyDrawable(context, roundInfo))
            iconMeta.visibility = View.VISIBLE
        } else {
            iconMeta.visibility = View.GONE
        }
    }

    /**
     * Subscribed uses the user-added icon tinted with the secondary outline colour; unsubscribed
     * uses the user-add icon tinted with the accent colour.
     */
    private fun updateSubscribeIcon(isSubscribed : Boolean) {
        if (isSubscribed) {
            val color = VKThemeHelper.resolveColor(R.attr.icon_outline_secondary)
            val drawable = ContextCompat.getDrawable(subscribeButton.context, R.drawable.ic_user_added_outline_24)!!
            DrawableCompat.setTint(drawable, color)
            subscribeButton.setImageDrawable(drawable)
        } else {
            val color = VKThemeHelper.resolveColor(R.attr.accent)
            val drawable = ContextCompat.getDrawable(subscribeButton.context, R.drawable.ic_user_add_outline_24)!!
            DrawableCompat.setTint(drawable, color)
            subscribeButton.setImageDrawable(drawable)
        }
    }

    override fun bind(item: BlockActionFollow) {
        super.bind(item)
        binder.bind(item)
        clickEvents.setValue(item)

        val profile = item.profile
        if (profile != null) {
            // With 1200 followers and a subtitle, the subtitle and the plural count are joined
            // through two_strings_concatenation. With zero followers, only the subtitle is shown,
            // and it may be null.
            if (profile.followersCount > 0) {
                val countText = title.resources.getQuantityString(R.plurals.followers_count, profile.followersCount, StringUtils.formatNumber(profile.followersCount))
                if (profile.subtitle == null) {
                    subtitle?.text = countText
                } else {
                    subtitle?.text = title.resources.getString(R.string.two_strings_concatenation, profile.subtitle, countText)
                }
            } else {
                subtitle?.text = profile.subtitle
            }
            title.text = profile.name
            CatalogImageUtils.setContentType(iconView, Meta.ContentType.PROFILE)
            iconView.load(profile.photo)
            updateVerifyIcon(profile.verifyInfo)
        }
        val group = item.group
        // The group is applied after the profile, so if both are set, the group's text, photo and
        // badge win.
        if (group != null) {
            if (group.membersCount > 0) {
                val countText = title.resources.getQuantityString(R.plurals.members_count, group.membersCount, StringUtils.formatNumber(group.membersCount))
                if (group.subtitle == null) {
                    subtitle?.text = countText
                } else {
                    subtitle?.text = title.resources.getString(R.string.two_strings_concatenation, group.subtitle, countText)
                }
            } else {
                subtitle?.text = group.subtitle
            }
            title.text = group.name
            CatalogImageUtils.setContentType(iconView, Meta.ContentType.GROUP)
            iconView.load(group.photo)
            updateVerifyIcon(group.verifyInfo)
        }
        // Set on every bind so that a recycled holder drops the previous item's toggle icon.
        updateSubscribeIcon(item.isSubscribed)
    }
}
