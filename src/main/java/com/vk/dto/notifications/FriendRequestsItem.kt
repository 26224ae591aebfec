/*
 * Holds an optional user profile with two optional counts and moves them through Serializer
 * streams, where a null count travels as -1. writeToSerializer and the CREATOR's
 * createFromSerializer must keep the same order: profile, then mutual count, then request count.
 * displayCount, getMutualCount and isRequestCountZero turn the nullable counts into plain values
 * for callers.
 */
package com.vk.dto.notifications

import com.vk.core.serialize.Serializer
import com.dalsaza.lite.UserProfile

open class FriendRequestsItem : Serializer.StreamParcelableAdapter {

    private val userProfile: UserProfile?
    private val mutualCount: Int?
    private val requestCount: Int?

    constructor(profile: UserProfile?, mutualCount: Int?, requestCount: Int?) {
        userProfile = profile
        this.mutualCount = mutualCount
        this.requestCount = requestCount
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeParcelable(userProfile)
        // a missing count is written as -1 and read back as null
        s.writeInt((if (mutualCount == null) -1 else mutualCount))
        // A real count of -1 would also come back as null, since the reader cannot tell it apart
        // from a missing one.
        s.writeInt((if (requestCount == null) -1 else requestCount))
    }

    /**
     * The request count wins when it is set and non-zero, else the mutual count, else 0; for
     * example requestCount 0 with mutualCount 5 gives 5.
     */
    val displayCount: Int
        get() = if (requestCount != null && requestCount != 0)
            requestCount
        else if (mutualCount != null && mutualCount != 0)
            mutualCount
        else
            0

    fun getMutualCount(): Int {
        return if (mutualCount == null || mutualCount == 0) 0 else mutualCount
    }

    /**
     * False when the request count is null; true only for an explicit 0.
     */
    fun isRequestCountZero(): Boolean {
        return requestCount != null && requestCount == 0
    }

    val user: UserProfile?
        get() = userProfile

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FriendRequestsItem

        if (userProfile != other.userProfile) return false
        if (mutualCount != other.mutualCount) return false
        if (requestCount != other.requestCount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userProfile?.hashCode() ?: 0
        // Null and 0 hash alike, while equals still tells them apart.
        result = 31 * result + (mutualCount ?: 0)
        result = 31 * result + (requestCount ?: 0)
        return result
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<FriendRequestsItem> = object : Serializer.ParcelableCreator<FriendRequestsItem>() {

            override fun createFromSerializer(s: Serializer): FriendRequestsItem {
                return FriendRequestsItem(
                        s.readParcelable(UserProfile.CREATOR),
                        s.readInt().takeIf { it != -1 },
                        s.readInt().takeIf { it != -1 }
                )
            }

            override fun newArray(size: Int): Array<FriendRequestsItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
