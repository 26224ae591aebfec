/*
 * Holds one comment preview, built from a comment JSON object plus a map of profiles, and moves it
 * through the Serializer stream. The JSON constructor resolves the author from the map and derives
 * isOfficial from that result. CREATOR uses the private no-argument constructor and sets each
 * field in the order writeToSerializer writes them.
 */
package com.vk.dto.newsfeed;

import android.util.SparseArray;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.attachments.AttachmentUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The last comment that a feed item shows under itself.
 */
public class CommentPreview extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<CommentPreview> CREATOR = new Serializer.ParcelableCreator<CommentPreview>() {
        @Override
        public CommentPreview createFromSerializer(Serializer s) {
            CommentPreview c = new CommentPreview();
            c.id = s.readInt();
            c.text = s.readString();
            c.time = s.readInt();
            c.isOfficial = s.readBoolean();
            c.owner = s.readParcelable(UserProfile.class.getClassLoader());
            c.attachments = s.readArrayList(Attachment.class.getClassLoader());
            return c;
        }

        @Override
        public CommentPreview[] newArray(int size) {
            return new CommentPreview[size];
        }
    };

    public int id;
    /**
     * Empty by default, but both construction paths overwrite it.
     */
    public String text = "";
    /** Unix seconds. */
    public int time;
    /** Written on behalf of the community itself. */
    public boolean isOfficial;
    public UserProfile owner;
    public List<Attachment> attachments;

    private CommentPreview() {
    }

    /** A comment object; its author is looked up in profiles (communities under negative ids). */
    public CommentPreview(JSONObject json, SparseArray<UserProfile> profiles) {
        id = json.optInt("id");
        text = json.optString("text");
        time = json.optInt("date");
        int fromId = json.optInt("from_id");
        // A null map, or an id the map lacks, leaves owner null.
        owner = profiles != null ? profiles.get(fromId) : null;
        // Example: from_id -20 with no entry in profiles gives owner null and isOfficial true. If
        // -20 is found in profiles, or from_id is positive, isOfficial is false.
        isOfficial = fromId < 0 && owner == null;
        attachments = AttachmentUtils.parseAttachments(json.optJSONArray("attachments"));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(text);
        s.writeInt(time);
        s.writeBoolean(isOfficial);
        s.writeParcelable(owner);
        s.writeList(attachments);
    }
}
