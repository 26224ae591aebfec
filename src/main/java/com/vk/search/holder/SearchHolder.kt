package com.vk.search.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.UserProfile
import com.vk.core.utils.VerifyInfoHelper
import com.vk.extensions.find
import com.vk.imageloader.view.VKImageView

/** A found profile: photo, name and badge; a tap opens it (or its mini app) and records it among the recents. */
class SearchHolder(parent: ViewGroup, val source: String?, callback: ((UserProfile) -> Unit)?) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false)) {

    lateinit var item: UserProfile
    private val photo: VKImageView = itemView.find(R.id.search_photo)
    private val title: TextView = itemView.find(R.id.tv_title)
    private val verified: ImageView = itemView.find(R.id.search_verified)

    init {
        val click = RecentsProfileCallback(this, { p -> if (p != null) callback?.invoke(p) }, parent)
        itemView.setOnClickListener { click.f(item) }
    }

    fun bind(profile: UserProfile) {
        item = profile
        photo.load(profile.photo)
        title.text = profile.fullName
        verified.visibility = if (profile.verifyInfo.isVerified()) View.VISIBLE else View.GONE
        verified.background = VerifyInfoHelper.getVerifyDrawable(itemView.context, profile.verifyInfo)
    }
}
