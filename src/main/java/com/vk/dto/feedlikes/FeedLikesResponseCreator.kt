/*
 * A parcelable creator that hands all reading to the FeedLikesResponse constructor taking a
 * Serializer.
 */
package com.vk.dto.feedlikes

import com.vk.core.serialize.Serializer

class FeedLikesResponseCreator : Serializer.ParcelableCreator<FeedLikesResponse>() {
  override fun createFromSerializer(s: Serializer): FeedLikesResponse {
    return FeedLikesResponse(s)
  }

  override fun newArray(size: Int): Array<FeedLikesResponse?> {
    return arrayOfNulls(size)
  }
}
