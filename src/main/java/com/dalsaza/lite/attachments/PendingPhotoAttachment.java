/*
 * A photo attachment that holds only the local file uri until it is uploaded. It describes itself
 * as a Photo and streams only that uri, and AttachmentUtils sorting puts it with the uploaded
 * photos.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

/**
 * A photo picked from the device that is still to be uploaded.
 */
public class PendingPhotoAttachment extends Attachment implements PendingAttachment {
    public static final Serializer.ParcelableCreator<PendingPhotoAttachment> CREATOR = new Serializer.ParcelableCreator<PendingPhotoAttachment>() {
        @Override
        public PendingPhotoAttachment createFromSerializer(Serializer s) {
            // The stream holds only the uri, matching writeToSerializer.
            return new PendingPhotoAttachment(s.readString());
        }

        @Override
        public PendingPhotoAttachment[] newArray(int size) {
            return new PendingPhotoAttachment[size];
        }
    };

    private final String fileUri;

    public PendingPhotoAttachment(String fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    public String getFileUri() {
        return fileUri;
    }

    @Override
    public String getDescription() {
        return "Photo";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(fileUri);
    }
}
