/*
 * Shows a community app as a tappable row with its title and icon. createHolder inflates the
 * layout and wraps it in an inner AppButtonHolder, which reads the bound item on bind and on
 * click. A click records the tap and opens a link built from the app and group ids.
 */
package com.vk.profile.adapter.items

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.common.ui.R
import com.vk.common.links.OpenFunctions
import com.vk.imageloader.view.VKImageView
import com.vk.profile.analytics.ProfileTracker
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class CommunityAppButtonItem(val appId: Int, val title: String, val groupId: Int) : BaseInfoItem() {
    override fun getItemType(): Int =
        -22

    var iconUrl: String? = null

    override fun createHolder(parent : ViewGroup) : RecyclerHolder<out BaseInfoItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_info_app_button_layout, parent, false)
        return AppButtonHolder(view)
    }

    /**
     * Inner class; clicks read groupId and appId from the bound item.
     */
    private inner class AppButtonHolder(view: View) : RecyclerHolder<CommunityAppButtonItem>(view), UsableRecyclerView.c {
        private val titleView = view.findViewById<TextView>(android.R.id.text1)
        private val iconView = view.findViewById<VKImageView>(R.id.iv_icon)

        init {
            iconView.setBackgroundResource(R.drawable.bg_oval_lgray)
        }

        override fun bindItem(item: CommunityAppButtonItem) {
            titleView.text = item.title

            // A null or empty iconUrl shows the large placeholder drawable instead of loading a
            // URL.
            if (TextUtils.isEmpty(item.iconUrl)) {
                iconView.loadResource(R.drawable.no_image_placeholder_large)
            } else {
                iconView.load(item.iconUrl);
            }
        }

        override fun onClick() {
            ProfileTracker.trackAppButtonClick(item.groupId, item.appId)
            // The link ends with appId and groupId joined by an underscore, e.g. appId 5 and
            // groupId 7 give 5_7.
            OpenFunctions.open(getContext(), "https://vk.com/app" + item.appId + "_" + item.groupId, null)

        }
    }
}
