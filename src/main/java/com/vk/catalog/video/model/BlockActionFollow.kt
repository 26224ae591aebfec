/*
 * Holds the subscription flag and the owner parsed from the row's profile or group object; ownerId
 * folds the two into one signed id that VideoCatalogFollow and the profile opener use. It is read
 * from JSON or from a Serializer and written back, and the Serializer constructor reads its fields
 * in exactly the order writeToSerializer writes them, after the base Block's own fields, so the
 * two must change together. Owner keeps the same rule for its fields.
 */
package com.vk.catalog.video.model

import com.vk.catalog.core.api.CatalogApiUtil
import com.vk.catalog.core.model.Block
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VerifyInfo
import org.json.JSONObject

/**
 * A row that offers to follow a profile or a community (one of [profile] and [group] is set).
 */
class BlockActionFollow : Block {

    /**
     * A var because VideoSectionPresenter flips it once the server confirms a follow or unfollow.
     */
    var isSubscribed: Boolean
    val profile: Owner?
    val group: Owner?

    /** The owner id: positive for a profile, negative for a community. */
    val ownerId: Int get() = profile?.id ?: -(group?.id ?: 0)

    /**
     * A missing profile or group object leaves that owner null. Example: only group {id: 42} gives
     * ownerId -42; neither object gives ownerId 0.
     */
    constructor(json: JSONObject) : super(json) {
        isSubscribed = json.optBoolean("is_subscribed")
        profile = json.optJSONObject("profile")?.let { Owner(it) }
        group = json.optJSONObject("group")?.let { Owner(it) }
    }

    constructor(s: Serializer) : super(s) {
        isSubscribed = s.readBoolean()
        // Same order as writeToSerializer: flag, profile, group.
        profile = s.readStreamParcelable(Owner::class.java.classLoader)
        group = s.readStreamParcelable(Owner::class.java.classLoader)
    }

    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeBoolean(isSubscribed)
        s.writeStreamParcelable(profile)
        s.writeStreamParcelable(group)
    }

    /**
     * A profile or community to follow: its name, picture, counts and badge.
     */
    class Owner : Serializer.StreamParcelableAdapter {
        val id: Int
        val name: String
        val photo: String?
        val subtitle: String?
        /** The community's kind: 0 a group, 1 a page, 2 an event. */
        val type: Int
        /**
         * Vars so that a confirmed follow adds one and an unfollow subtracts one; profiles change
         * followersCount, communities membersCount.
         */
        var followersCount: Int
        var membersCount: Int
        val verifyInfo = VerifyInfo()

        constructor(json: JSONObject) {
            id = json.optInt("id")
            name = CatalogApiUtil.nameOf(json)
            photo = CatalogApiUtil.photoOf(json)
            // The null fallback keeps an absent subtitle null instead of turning it into a string.
            subtitle = json.optString("subtitle", null)
            type = json.optInt("type")
            followersCount = json.optInt("followers_count")
            membersCount = json.optInt("members_count")
            verifyInfo.parse(json)
        }

        constructor(s: Serializer) {
            id = s.readInt()
            // A null name from the stream becomes empty so name stays non-null.
            name = s.readString() ?: ""
            photo = s.readString()
            subtitle = s.readString()
            type = s.readInt()
            followersCount = s.readInt()
            membersCount = s.readInt()
            // The stream carries only the verified and trending flags, so VerifyInfo is rebuilt by
            // parsing a JSON object that holds just those two keys.
            verifyInfo.parse(JSONObject().put("verified", s.readBoolean()).put("trending", s.readBoolean()))
        }

        override fun writeToSerializer(s: Serializer) {
            s.writeInt(id)
            s.writeString(name)
            s.writeString(photo)
            s.writeString(subtitle)
            s.writeInt(type)
            s.writeInt(followersCount)
            s.writeInt(membersCount)
            // These two booleans are written last and must stay in the order the Serializer
            // constructor reads them.
            s.writeBoolean(verifyInfo.isVerified)
            s.writeBoolean(verifyInfo.isTrending)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Owner> {
                override fun createFromSerializer(s: Serializer) = Owner(s)

                override fun newArray(size: Int): Array<Owner?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * The JSON type value that VideoCatalogApiUtil.parseBlock maps to this class.
         */
        const val TYPE = "action_follow"

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockActionFollow> {
            override fun createFromSerializer(s: Serializer) = BlockActionFollow(s)

            override fun newArray(size: Int): Array<BlockActionFollow?> = arrayOfNulls(size)
        }
    }
}
