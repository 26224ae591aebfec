/*
 * A recommended-profile holder that ignores the friends argument and shows the first description
 * in infoView instead, hiding infoView when there are no descriptions.
 */
package com.vk.newsfeed.holders

import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.R

class CircleRecommendedProfileHolder(parent: ViewGroup) : BaseRecommendedProfileHolder(R.layout.recommended_vc_profile, parent) {
    override fun bindFriends(friends: Array<String?>?) {
        if (item.descriptions?.isNotEmpty() == true) {
            infoView.text = item.descriptions?.firstOrNull()
            infoView.visibility = View.VISIBLE
        } else {
            infoView.visibility = View.GONE
        }
    }
}
