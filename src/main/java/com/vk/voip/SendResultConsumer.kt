/*
 * Turns a user lookup made after a failed send into a UserLookupResult on RxBus, pairing the first
 * returned profile with the original API error.
 */
package com.vk.voip

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.p.RxBus
import com.dalsaza.lite.UserProfile
import io.reactivex.functions.Consumer
import java.util.ArrayList

internal class SendResultConsumer(private val error: VKApiExecutionException) : Consumer<ArrayList<UserProfile>> {
    override fun accept(profiles: ArrayList<UserProfile>) {
        // An empty result posts nothing, so subscribers only hear about users that were found.
        if (profiles.size > 0) {
            val profile = profiles.get(0)

            RxBus.getInstance().post(UserLookupResult(error, profile))
        }
    }
}
