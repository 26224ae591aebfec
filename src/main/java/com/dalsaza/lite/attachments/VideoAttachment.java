package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.VideoFile;

/**
 * A video attached to a post.
 */
public class VideoAttachment extends Attachment {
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

    @Override
    public String toAttachmentString() {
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
}
