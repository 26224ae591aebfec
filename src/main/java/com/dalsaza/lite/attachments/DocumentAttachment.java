/*
 * Holds a document attachment in flat fields, built from an API Document, from given values for
 * subclasses, or from the Serializer stream. The Document constructor takes the thumbnail and its
 * size from the preview. writeToSerializer and the Serializer constructor list the fields in the
 * same order, so they must change together. toAttachmentString gives null while the document has
 * no id.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.Image;
import com.vk.dto.common.ImageSize;
import com.dalsaza.lite.api.Document;

/**
 * A document attached to a post or a comment; images and gifs carry a thumbnail.
 */
public class DocumentAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<DocumentAttachment> CREATOR = new Serializer.ParcelableCreator<DocumentAttachment>() {
        @Override
        public DocumentAttachment createFromSerializer(Serializer s) {
            return new DocumentAttachment(s);
        }

        @Override
        public DocumentAttachment[] newArray(int size) {
            return new DocumentAttachment[size];
        }
    };

    public int id;
    public int ownerId;
    public String accessKey;
    public String title;
    public String url;
    public String extension;
    /** Bytes. */
    public long size;
    /** The thumbnail's url (a local uri before upload), null when there is none. */
    public String thumb;
    public int width;
    public int height;
    public Image preview;

    public DocumentAttachment(Document doc) {
        id = doc.id;
        ownerId = doc.ownerId;
        accessKey = doc.accessKey;
        title = doc.title;
        url = doc.url;
        extension = doc.extension;
        size = doc.size;
        preview = doc.preview;
        // Without a preview, or when no size comes back, thumb stays null and width and height
        // stay 0.
        ImageSize largest = preview != null ? preview.getImageByWidth(Integer.MAX_VALUE) : null;
        if (largest != null) {
            thumb = largest.getUrl();
            width = largest.getWidth();
            height = largest.getHeight();
        }
    }

    /**
     * Leaves id, ownerId, accessKey and preview unset, so id is 0 and toAttachmentString returns
     * null until an id is given.
     */
    protected DocumentAttachment(String title, String url, String extension, long size, String thumb, int width, int height) {
        this.title = title;
        this.url = url;
        this.extension = extension;
        this.size = size;
        this.thumb = thumb;
        this.width = width;
        this.height = height;
    }

    protected DocumentAttachment(Serializer s) {
        // Must read the fields in the order writeToSerializer writes them.
        id = s.readInt();
        ownerId = s.readInt();
        accessKey = s.readString();
        title = s.readString();
        url = s.readString();
        extension = s.readString();
        size = s.readLong();
        thumb = s.readString();
        width = s.readInt();
        height = s.readInt();
        preview = s.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(accessKey);
        s.writeString(title);
        s.writeString(url);
        s.writeString(extension);
        s.writeLong(size);
        s.writeString(thumb);
        s.writeInt(width);
        s.writeInt(height);
        s.writeParcelable(preview);
    }

    @Override
    public String toAttachmentString() {
        // A document with id 0 has no attachment string; otherwise owner 5 and id 8 give "doc5_8",
        // plus "_" and the access key when one is set.
        return id == 0 ? null : "doc" + ownerId + "_" + id + (accessKey != null ? "_" + accessKey : "");
    }

    @Override
    public String getDescription() {
        return "Document";
    }
}
