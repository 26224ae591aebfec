/*
 * Fetches the account counters by sending the account.getCounters method through the API manager,
 * with the extended flag passed into the request, and returns the value that
 * CountersResponseParser builds from the response.
 */
package com.vk.im.engine.internal.api_commands.a

import com.vk.api.internal.MethodCall
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.im.engine.models.AccountCounters

/**
 * Command to get counters for account
 */
class AccountGetCountersApiCmd(
    private val extended: Boolean = false
) : ApiCommand<AccountCounters>() {
    override fun onExecute(vkApiManager: VKApiManager): AccountCounters {
        return fetchCounters(vkApiManager)
    }

    protected fun fetchCounters(vkApiManager: VKApiManager): AccountCounters {
        return vkApiManager.execute(
            MethodCall.Builder()
                .method("account.getCounters")
                .extended(extended)
                .version("5.93")
                .build(), CountersResponseParser)
    }
}
