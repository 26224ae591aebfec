/*
 * Carries the ref, owner and post ids and track code of one post, and survives the Serializer in
 * that field order. Each track call commits one "post_interaction" event to Analytics.
 */
package com.dalsaza.lite.data;

import com.vk.core.serialize.Serializer;

/**
 * What the viewer did inside one feed post (opened a photo, followed a link …), reported as
 * an {@link Analytics} event with the post's ids and track code.
 */
public class PostInteract extends Serializer.StreamParcelableAdapter {
    public enum Type {
        open_photo, open_video, open_audio, link_click, attached_link_click, expand
    }

    public static final Serializer.ParcelableCreator<PostInteract> CREATOR = new Serializer.ParcelableCreator<PostInteract>() {
        @Override
        public PostInteract createFromSerializer(Serializer s) {
            // Java evaluates arguments left to right, so the reads follow writeToSerializer's
            // order: ref, ownerId, postId, trackCode.
            return new PostInteract(s.readString(), s.readInt(), s.readInt(), s.readString());
        }

        @Override
        public PostInteract[] newArray(int size) {
            return new PostInteract[size];
        }
    };

    public final String ref;
    public final int ownerId;
    public final int postId;
    public final String trackCode;

    public PostInteract(String ref, int ownerId, int postId, String trackCode) {
        this.ref = ref;
        this.ownerId = ownerId;
        this.postId = postId;
        this.trackCode = trackCode;
    }

    public void track(Type type) {
        track(type, null);
    }

    /** url: the link followed, if any. */
    public void track(Type type, String url) {
        // The post is named "ownerId_postId", so owner -20 and post 45 give "-20_45"; the type
        // goes out as its enum name, such as "link_click".
        Analytics.Event e = Analytics.track("post_interaction")
                .addParam("type", type.name())
                .addParam("ref", ref)
                .addParam("post_id", ownerId + "_" + postId);
        // A null track code or url is left out of the event rather than sent as null.
        if (trackCode != null) {
            e.addParam("track_code", trackCode);
        }
        if (url != null) {
            e.addParam("url", url);
        }
        e.commit();
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(ref);
        s.writeInt(ownerId);
        s.writeInt(postId);
        s.writeString(trackCode);
    }
}
