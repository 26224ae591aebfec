package com.vk.dto.discover;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Action;

/**
 * A hashtag of the discover feed: its text, a subtitle, what a tap does and the track code.
 */
public class HashTag extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<HashTag> CREATOR = new HashTagCreator();

    public final String title;
    public final String subtitle;
    public final Action action;
    public final String trackCode;

    public HashTag(String title, String subtitle, Action action, String trackCode) {
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
        this.trackCode = trackCode;
    }

    /** In the order HashTagCreator reads. */
    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(title);
        s.writeString(subtitle);
        s.writeStreamParcelable(action);
        s.writeString(trackCode);
    }
}
