/*
 * Wraps one Photo as a post or comment attachment. The attachment is written to and read back from
 * the Serializer as a single parcelable, turned into the API attachment string, and compared and
 * hashed by its photo alone.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.photo.Photo;

/**
 * A photo attached to a post or a comment.
 */
public class PhotoAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<PhotoAttachment> CREATOR = new Serializer.ParcelableCreator<PhotoAttachment>() {
        @Override
        public PhotoAttachment createFromSerializer(Serializer s) {
            // Reads back exactly the one parcelable that writeToSerializer writes, so the two must
            // stay in step.
            return new PhotoAttachment(s.<Photo>readParcelable(Photo.class.getClassLoader()));
        }

        @Override
        public PhotoAttachment[] newArray(int size) {
            return new PhotoAttachment[size];
        }
    };

    public final Photo photo;

    public PhotoAttachment(Photo photo) {
        this.photo = photo;
    }

    @Override
    public String toAttachmentString() {
        // Builds "photo{ownerId}_{id}" and adds "_{accessKey}" only when a key is set; owner -5,
        // id 12 and key "k" give "photo-5_12_k".
        return "photo" + photo.ownerId + "_" + photo.id + (photo.accessKey != null ? "_" + photo.accessKey : "");
    }

    @Override
    public String getDescription() {
        return "Photo";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeParcelable(photo);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoAttachment && ((PhotoAttachment) o).photo.equals(photo);
    }

    @Override
    public int hashCode() {
        return photo.hashCode();
    }
}
