package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.extensions.ViewExt
import com.vk.imageloader.view.VKCircleImageView

/** What the recommendation says of the person ("Studied at …"), as the feed attached it to the profile. */
val UserProfile.descriptions: Array<String>? get() = extras.getStringArray("descriptions")

/**
 * A card of a recommended person: avatar, name and an info line, which each kind of card fills
 * from the person's mutual friends in [bindFriends].
 */
abstract class BaseRecommendedProfileHolder(layoutRes: Int, parent: ViewGroup) : RecyclerHolder<UserProfile>(layoutRes, parent) {
    private val photoView = ViewExt.findViewById<VKCircleImageView>(itemView, R.id.photo)
    private val nameView = ViewExt.findViewById<TextView>(itemView, R.id.title)
    protected val infoView = ViewExt.findViewById<TextView>(itemView, R.id.info)

    override fun bindItem(item: UserProfile) {
        photoView.load(item.photo)
        nameView.text = item.fullName
        bindFriends(item.extras.getStringArray("friends"))
    }

    /** Fills the info line; friends: the names of the mutual friends, if any. */
    abstract fun bindFriends(friends: Array<String?>?)
}
