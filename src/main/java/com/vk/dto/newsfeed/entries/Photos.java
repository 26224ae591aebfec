package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.CommentPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed item of new photos of one owner, with the last comment under them.
 */
public class Photos extends NewsEntry {
    public static final Serializer.ParcelableCreator<Photos> CREATOR = new Serializer.ParcelableCreator<Photos>() {
        @Override
        public Photos createFromSerializer(Serializer s) {
            return new Photos(s.readInt(), s.<Attachment>readArrayList(Attachment.class.getClassLoader()),
                    s.<CommentPreview>readParcelable(CommentPreview.class.getClassLoader()));
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };

    private final int ownerId;
    private final ArrayList<Attachment> items;
    private final CommentPreview commentPreview;

    public Photos(int ownerId, List<Attachment> items, CommentPreview commentPreview) {
        this.ownerId = ownerId;
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<Attachment>();
        this.commentPreview = commentPreview;
    }

    @Override
    public int getType() {
        return TYPE_PHOTOS;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public ArrayList<Attachment> getItems() {
        return items;
    }

    public CommentPreview getCommentPreview() {
        return commentPreview;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(ownerId);
        s.writeList(items);
        s.writeParcelable(commentPreview);
    }
}
