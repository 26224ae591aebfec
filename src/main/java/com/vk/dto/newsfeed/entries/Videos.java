/*
 * Marks an owner's batch of videos as a feed entry. OwnerItemsEntry holds the owner id, the items
 * and the comment preview, and this class adds only its entry type and a creator.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.CommentPreview;

import java.util.List;

/**
 * A feed item of new videos of one owner, with the last comment under them.
 */
public class Videos extends OwnerItemsEntry {
    public static final Serializer.ParcelableCreator<Videos> CREATOR = new Serializer.ParcelableCreator<Videos>() {
        @Override
        public Videos createFromSerializer(Serializer s) {
            // Reads owner id, item list and comment preview in this order, which the inherited
            // writeToSerializer must produce.
            return new Videos(s.readInt(), s.<Attachment>readArrayList(Attachment.class.getClassLoader()),
                    s.<CommentPreview>readParcelable(CommentPreview.class.getClassLoader()));
        }

        @Override
        public Videos[] newArray(int size) {
            return new Videos[size];
        }
    };

    public Videos(int ownerId, List<Attachment> items, CommentPreview commentPreview) {
        super(ownerId, items, commentPreview);
    }

    @Override
    public int getType() {
        return TYPE_VIDEOS;
    }
}
