/*
 * Shared base for feed entries of one owner's media. It keeps the owner id, a media list and a
 * comment preview, and writes them in that order for subclass creators to read back.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.CommentPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed item of new media (photos or videos) of one owner, with the last comment under them.
 */
public abstract class OwnerItemsEntry extends NewsEntry {
    private final int ownerId;
    private final ArrayList<Attachment> items;
    private final CommentPreview commentPreview;

    protected OwnerItemsEntry(int ownerId, List<Attachment> items, CommentPreview commentPreview) {
        this.ownerId = ownerId;
        // Copies the list, so later changes to the caller's list do not reach this entry. A null
        // list becomes an empty one.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<Attachment>();
        this.commentPreview = commentPreview;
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
