/*
 * Feed entry of one owner's new photos, typed TYPE_PHOTOS. Its storage and writing come entirely
 * from OwnerItemsEntry.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.CommentPreview;

import java.util.List;

/**
 * A feed item of new photos of one owner, with the last comment under them.
 */
public class Photos extends OwnerItemsEntry {
    public static final Serializer.ParcelableCreator<Photos> CREATOR = new Serializer.ParcelableCreator<Photos>() {
        @Override
        public Photos createFromSerializer(Serializer s) {
            // Reads the owner id, attachment list and comment preview in the order
            // OwnerItemsEntry.writeToSerializer writes them.
            return new Photos(s.readInt(), s.<Attachment>readArrayList(Attachment.class.getClassLoader()),
                    s.<CommentPreview>readParcelable(CommentPreview.class.getClassLoader()));
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };

    public Photos(int ownerId, List<Attachment> items, CommentPreview commentPreview) {
        super(ownerId, items, commentPreview);
    }

    @Override
    public int getType() {
        return TYPE_PHOTOS;
    }
}
