/*
 * Holds seven optional per-category story statistics. They are built from a JSON object or read
 * back through a parcelable creator, and written to a Serializer stream in a fixed field order.
 * Equality, hashing and the string form all cover the same seven fields.
 */
package com.vk.dto.stories.entities

import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import org.json.JSONObject

class StoryStatistic(
    val views: StoryStat?,
    val replies: StoryStat?,
    val answer: StoryStat?,
    val shares: StoryStat?,
    val subscribers: StoryStat?,
    val bans: StoryStat?,
    val openLink: StoryStat?
) : Serializer.StreamParcelableAdapter() {

    /**
     * Each field comes from the JSON key of the same name, with open_link feeding openLink. A
     * missing key passes null to the StoryStat constructor, and how StoryStat handles that is up
     * to it.
     */
    constructor(json: JSONObject) : this(
        views = StoryStat(json.optJSONObject("views")),
        replies = StoryStat(json.optJSONObject("replies")),
        answer = StoryStat(json.optJSONObject("answer")),
        shares = StoryStat(json.optJSONObject("shares")),
        subscribers = StoryStat(json.optJSONObject("subscribers")),
        bans = StoryStat(json.optJSONObject("bans")),
        openLink = StoryStat(json.optJSONObject("open_link"))
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryStatistic) return false

        if (views != other.views) return false
        if (replies != other.replies) return false
        if (answer != other.answer) return false
        if (shares != other.shares) return false
        if (subscribers != other.subscribers) return false
        if (bans != other.bans) return false
        if (openLink != other.openLink) return false

        return true
    }

    /**
     * Combines the seven hashes with the usual 31 multiplier and counts a null field as 0, so
     * objects that are equal under equals share a hash.
     */
    override fun hashCode(): Int {
        var result = views?.hashCode() ?: 0
        result = 31 * result + (replies?.hashCode() ?: 0)
        result = 31 * result + (answer?.hashCode() ?: 0)
        result = 31 * result + (shares?.hashCode() ?: 0)
        result = 31 * result + (subscribers?.hashCode() ?: 0)
        result = 31 * result + (bans?.hashCode() ?: 0)
        result = 31 * result + (openLink?.hashCode() ?: 0)
        return result
    }

    /**
     * Writes the fields in constructor order, and anything reading this stream must take them in
     * the same order or values end up in the wrong fields.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelable(views)
        s.writeStreamParcelable(replies)
        s.writeStreamParcelable(answer)
        s.writeStreamParcelable(shares)
        s.writeStreamParcelable(subscribers)
        s.writeStreamParcelable(bans)
        s.writeStreamParcelable(openLink)
    }

    override fun toString(): String {
        return "StoryStatistic(views=$views, replies=$replies, answer=$answer, shares=$shares, subscribers=$subscribers, bans=$bans, openLink=$openLink)"
    }

    companion object {
        @JvmField val CREATOR: ParcelableCreator<StoryStatistic> = StoryStatisticCreator()
    }
}
