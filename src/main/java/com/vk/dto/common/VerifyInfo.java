/*
 * Holds the verified and trending badges of a user or community. They are set by the constructor,
 * by parse from JSON, or from a Serializer stream, where CREATOR reads verified then trending, the
 * order writeToSerializer writes them. Equality and hashing use both flags.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * The badges of a user or a community: "verified" and "trending".
 */
public class VerifyInfo extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<VerifyInfo> CREATOR = new Serializer.ParcelableCreator<VerifyInfo>() {
        @Override
        public VerifyInfo createFromSerializer(Serializer s) {
            return new VerifyInfo(s.readBoolean(), s.readBoolean());
        }

        @Override
        public VerifyInfo[] newArray(int size) {
            return new VerifyInfo[size];
        }
    };

    private boolean verified;
    private boolean trending;

    public VerifyInfo() {
    }

    public VerifyInfo(boolean verified, boolean trending) {
        this.verified = verified;
        this.trending = trending;
    }

    /** Reads the "verified" and "trending" flags (1 or true) of a user or group object. */
    public void parse(JSONObject json) {
        // Both reads are needed: org.json's optInt does not read a boolean true, and optBoolean
        // does not read the number 1.
        verified = json.optInt("verified", 0) == 1 || json.optBoolean("verified", false);
        trending = json.optInt("trending", 0) == 1 || json.optBoolean("trending", false);
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isTrending() {
        return trending;
    }

    /** True when some badge is to be shown. */
    public boolean hasBadge() {
        return verified || trending;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeBoolean(verified);
        s.writeBoolean(trending);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VerifyInfo && ((VerifyInfo) o).verified == verified && ((VerifyInfo) o).trending == trending;
    }

    @Override
    public int hashCode() {
        // Gives 0 to 3, a different value for each of the four flag combinations.
        return (verified ? 1 : 0) + (trending ? 2 : 0);
    }
}
