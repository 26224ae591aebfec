/*
 * Reacts to a profile chosen from a search holder; the data comes from holder.item, not from the
 * argument. If the item's extras hold an application and AppsHelper.open returns non-null, only
 * that app opens. Otherwise the uid is sent to SearchAddRecents, the optional callback gets the
 * item, and the profile screen opens with the holder's source and the item's track code.
 */
package com.vk.search.holder

import android.view.ViewGroup
import com.vk.api.search.SearchAddRecents
import com.vk.profile.ui.BaseProfileFragment
import com.vk.webapp.helpers.AppsHelper
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.data.ApiApplication
import com.dalsaza.lite.functions.VoidF1

internal class RecentsProfileCallback constructor(
    private val holder: SearchHolder,
    private val callback: ((UserProfile?) -> Unit)?,
    private val parent: ViewGroup
) : VoidF1<UserProfile?> {
    override fun f(v: UserProfile?) {
        // A profile that carries a mini app opens the app instead of the profile
        val app = holder.item.extras["vkapp"] as? ApiApplication
        if (app != null && AppsHelper.open(
                app,
                holder.itemView.context,
                "search"
            ) != null
        ) {
            return
        }
        val profile = holder.item
        if (profile != null) {
            // Fire and forget: both handlers are empty, and opening the profile does not wait for
            // the request.
            SearchAddRecents(profile.uid).toObservable().subscribe(
                { }, { }
            )
            callback?.invoke(profile)
            BaseProfileFragment.ProfileOpener(profile.uid).setSource(holder.source).setTrackCode(profile.trackCode).open(parent.context)
        }
    }
}
