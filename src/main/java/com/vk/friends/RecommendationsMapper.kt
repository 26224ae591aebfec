/*
 * Wraps a recommendations response's items as a LoadResult, leaving its first two slots null.
 */
package com.vk.friends

import com.vk.api.friends.FriendsGetRecommendationsWithMutual
import io.reactivex.functions.Function

internal val RecommendationsMapper = Function<FriendsGetRecommendationsWithMutual.Response, FriendRequestsFragment.LoadResult> {
    FriendRequestsFragment.LoadResult(null, null, it.items)
}
