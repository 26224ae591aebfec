/*
 * Shows one user in a search result list and opens that user's profile on tap. bind stores the
 * profile and source in fields that the click listener, set once in init, reads later, so a
 * recycled row acts on its latest bind. A tap with no profile does nothing. Otherwise the profile
 * opens, the uid goes to SearchAddRecents, and the list holder's callback receives the profile.
 */
package com.vk.search.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.api.search.SearchAddRecents
import com.vk.core.utils.VerifyInfoHelper
import com.vk.extensions.find
import com.vk.im.ui.R
import com.vk.imageloader.view.VKImageView
import com.vk.profile.ui.BaseProfileFragment
import com.dalsaza.lite.UserProfile

internal class UserItemHolder constructor(parent: ViewGroup, private val holder: SearchListHolder) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(2131493141, parent, false)) {
    private var profile: UserProfile? = null
    private var source: String? = null
    private val photo: VKImageView = itemView.find(2131363084)
    private val title: TextView = itemView.find(R.id.tv_title)
    private val verified: ImageView = itemView.find(2131363114)

    init {
        itemView.setOnClickListener {
            if (profile != null) {
                BaseProfileFragment.ProfileOpener(profile!!.uid).setSource(source).open(parent.context)
                // Success and error handlers are empty, so the result of the request is ignored.
                SearchAddRecents(profile?.uid ?: 0).toObservable().subscribe(
                    { }, { }
                )
                holder.callback?.invoke(profile!!)
            }
        }
    }

    fun bind(item: UserProfile?, source: String?) {
        this.profile = item
        this.source = source
        if (item != null) {
            photo.load(item.photo)
            title.text = item.fullName
            // INVISIBLE, not GONE, keeps the badge's space reserved, so rows with and without a
            // badge lay out alike.
            if (item.verifyInfo.isVerified()) {
                verified.visibility = View.VISIBLE
                verified.background = VerifyInfoHelper.getVerifyDrawable(itemView.context, item.verifyInfo)
            } else {
                verified.visibility = View.INVISIBLE
            }
        } else {
            // A null item clears photo, title and badge so a recycled row shows no stale user.
            photo.clear()
            title.text = ""
            verified.visibility = View.INVISIBLE
        }
    }
}
