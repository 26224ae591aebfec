/*
 * Wraps a requests-notifications response in a LoadResult's first slot, leaving the other two
 * null.
 */
package com.vk.friends

import com.vk.api.friends.FriendsGetRequestsNotificationsResponse
import io.reactivex.functions.Function

internal val ResponseMapper = Function<FriendsGetRequestsNotificationsResponse, FriendRequestsFragment.LoadResult> {
    FriendRequestsFragment.LoadResult(it, null, null)
}
