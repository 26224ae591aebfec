/*
 * Wraps one VideoFile as a post attachment. It serializes as a single parcelable, yields the API
 * attachment string, and compares and hashes by its video. It can also rebuild an owner profile
 * from fields the video itself carries.
 */
package com.dalsaza.lite.attachments;

import com.vk.b.AttachmentWithOwner;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.VideoFile;
import com.vk.dto.newsfeed.Owner;

/**
 * A video attached to a post, with its owner where the list that it was picked from named them
 * (execute.getVideosWithProfiles).
 */
public class VideoAttachment extends Attachment implements AttachmentWithOwner {
    public static final Serializer.ParcelableCreator<VideoAttachment> CREATOR = new Serializer.ParcelableCreator<VideoAttachment>() {
        @Override
        public VideoAttachment createFromSerializer(Serializer s) {
            return new VideoAttachment(s.<VideoFile>readParcelable(VideoFile.class.getClassLoader()));
        }

        @Override
        public VideoAttachment[] newArray(int size) {
            return new VideoAttachment[size];
        }
    };

    public final VideoFile video;

    public VideoAttachment(VideoFile video) {
        this.video = video;
    }

    /** The owner's profile as the list gave it; null when it named none. */
    @Override
    public Owner getOwner() {
        // The subtitle alone decides whether there is an owner; when it is set, an Owner is made
        // from the video's ownerId, subtitle and ownerPhoto.
        return video.subtitle == null ? null : new Owner(video.ownerId, video.subtitle, video.ownerPhoto);
    }

    @Override
    public String toAttachmentString() {
        // Same shape as for photos: "video{ownerId}_{videoId}", with "_{accessKey}" added only
        // when a key is present.
        return "video" + video.ownerId + "_" + video.videoId + (video.accessKey != null ? "_" + video.accessKey : "");
    }

    @Override
    public String getDescription() {
        return "Video";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeParcelable(video);
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes through VideoFile.equals, and hashCode below uses the same video, so the
        // two agree.
        return o instanceof VideoAttachment && ((VideoAttachment) o).video.equals(video);
    }

    @Override
    public int hashCode() {
        return video.hashCode();
    }
}
