/*
 * Shows a link attachment as an icon, its title or a default text, and the authority of its url,
 * and opens it when tapped. A tap goes to a wiki preview page when one is set and the proxy
 * preference is off, and through openLink otherwise. A long press shows a link menu whose open
 * action also goes through openLink, and each of these opens is tracked through the attachment's
 * postInteract.
 */
package com.vk.newsfeed.holders.attachments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.vk.core.network.Network
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.setTintedImage
import com.vk.app.R
import com.dalsaza.lite.attachments.LinkAttachment
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.data.PostInteract
import com.dalsaza.lite.fragments.WikiViewFragment
import com.dalsaza.lite.utils.LinkUtils
import ru.dalsaza.lite.utils.Prefs

class LinkHolder(
    parent: ViewGroup
) : CommonHolder(parent),
    View.OnLongClickListener {

    init {
        itemView.setOnLongClickListener(this)
    }

    override fun bind(o: Any) {
        val entry = o as NewsEntry
        bind(entry)
    }

    override fun bind(entry: NewsEntry) {
        val at = attachment
        if (at is LinkAttachment) {
            iconView.setTintedImage(R.drawable.ic_link_24, R.attr.attach_picker_tab_inactive_icon)
            titleView.text = if (!TextUtils.isEmpty(at.title)) at.title else getString(R.string.attachment_default_description)
            // The subtitle holds only the authority part of the url (host and any port), not the
            // full address.
            subtitleView.text = Uri.parse(at.link.url).authority
        }
    }

    override fun onClick(v: View?) {
        val at = attachment
        if (at is LinkAttachment) {
            Network.client().refresh()
            val url = at.previewPage
            // Prefs.proxyvk() forces the plain link path even when a preview page exists, and a
            // null or empty preview page does the same.
            if (Prefs.proxyvk() || url?.isNotEmpty() != true) {
                openLink(parentView.context)
            } else {
                // The preview page holds two ids joined by '_'
                val ids = url.split("_".toRegex(), 0).toTypedArray()
                WikiViewFragment.WikiViewBuilder()
                        .setOwnerId(
                                ids[0].toInt()
                        )
                        .setPageId(
                                ids[1].toInt()
                        )
                        .setTitle(at.pageTitle)
                        .setPreview(true)
                        .open(parentView.context)
            }
            // Tracking runs after whichever branch opened the link, and the analytics event is
            // sent only when a track code is present.
            at.postInteract?.track(PostInteract.Type.attached_link_click, at.link.url)

            if (at.trackCode != null) {
                Analytics.track(at.trackCode, "click_post_link")
            }

        }
    }

    override fun onLongClick(v: View): Boolean {
        val at = attachment
        if (at is LinkAttachment) {
            LinkUtils.showLinkMenu(parentView.context, at.link.url) {
                openLink(parentView.context)
                at.postInteract?.track(PostInteract.Type.link_click, at.link.url)
                null
            }
            return true
        }

        return false
    }

    private fun openLink(context: Context) {
        // The cast relies on callers having checked that the attachment is a LinkAttachment, as
        // onClick and onLongClick do.
        val link = attachment as LinkAttachment
        if (TextUtils.isEmpty(link.target)) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("vklink://view/?" + link.link.url)
                )
            )
        } else {
            LinkUtils.openLink(context, link.link.url, link.target, link.link.ref)
        }
    }
}
