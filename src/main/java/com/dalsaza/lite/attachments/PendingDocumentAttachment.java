package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;

/**
 * A file from the device that is still to be uploaded as a document; for a picture the file
 * itself is the thumbnail.
 */
public class PendingDocumentAttachment extends DocumentAttachment implements PendingAttachment {
    public static final Serializer.ParcelableCreator<PendingDocumentAttachment> CREATOR = new Serializer.ParcelableCreator<PendingDocumentAttachment>() {
        @Override
        public PendingDocumentAttachment createFromSerializer(Serializer s) {
            return new PendingDocumentAttachment(s);
        }

        @Override
        public PendingDocumentAttachment[] newArray(int size) {
            return new PendingDocumentAttachment[size];
        }
    };

    public PendingDocumentAttachment(String title, String fileUri, String extension, long size, int width, int height) {
        super(title, fileUri, extension, size, width > 0 ? fileUri : null, width, height);
    }

    private PendingDocumentAttachment(Serializer s) {
        super(s);
    }

    @Override
    public String getFileUri() {
        return url;
    }
}
