/*
 * Wraps a MusicTrack as a post attachment, referenced to the API as audio<owner>_<id> and streamed
 * by the track itself.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.music.MusicTrack;

/**
 * A track attached to a post; a post's tracks show as its playlist.
 */
public class AudioAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<AudioAttachment> CREATOR = new Serializer.ParcelableCreator<AudioAttachment>() {
        @Override
        public AudioAttachment createFromSerializer(Serializer s) {
            // The track reads itself from the stream, matching track.writeToSerializer below; the
            // two must stay in step.
            return new AudioAttachment(new MusicTrack(s));
        }

        @Override
        public AudioAttachment[] newArray(int size) {
            return new AudioAttachment[size];
        }
    };

    public final MusicTrack track;

    public AudioAttachment(MusicTrack track) {
        this.track = track;
    }

    @Override
    public String toAttachmentString() {
        // For example owner 3 and id 9 give "audio3_9"; no access key is added.
        return "audio" + track.ownerId + "_" + track.id;
    }

    @Override
    public String getDescription() {
        return "Audio";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        track.writeToSerializer(s);
    }
}
