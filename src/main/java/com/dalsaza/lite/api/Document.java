/*
 * A document parsed from an API object, either through its JSON constructor or PARSER, and carried
 * across Serializer. The Serializer constructor reads the fields in the same order
 * writeToSerializer writes them, so a field added to one must be added to the other at the same
 * place. Equality and hashCode both use only id and ownerId, so two copies with different titles
 * or URLs count as the same document.
 */
package com.dalsaza.lite.api;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.dalsaza.lite.data.JsonParser;

import org.json.JSONObject;

/**
 * A document (API "doc" object): a file with its extension and size, and a preview picture
 * for images and gifs.
 */
public class Document extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Document> CREATOR = new Serializer.ParcelableCreator<Document>() {
        @Override
        public Document createFromSerializer(Serializer s) {
            return new Document(s);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    /**
     * Lets generic list parsing build a Document from each JSON item.
     */
    public static final JsonParser<Document> PARSER = new JsonParser<Document>() {
        @Override
        public Document parse(JSONObject json) {
            return new Document(json);
        }
    };

    public int id;
    public int ownerId;
    public String title;
    public String extension;
    /** Bytes. */
    public long size;
    public String url;
    public int date;
    /** The API's kind: 1 text, 2 archive, 3 gif, 4 image, 5 audio, 6 video, 7 e-book, 8 unknown. */
    public int type;
    public String accessKey;
    public Image preview;

    public Document(JSONObject json) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        title = json.optString("title");
        extension = json.optString("ext");
        size = json.optLong("size");
        // url and accessKey default to null rather than "", so a missing value can be told apart
        // from an empty one.
        url = json.optString("url", null);
        date = json.optInt("date");
        // A missing type defaults to 8, the "unknown" kind listed above.
        type = json.optInt("type", 8);
        accessKey = json.optString("access_key", null);
        JSONObject p = json.optJSONObject("preview");
        // preview is set only when both "preview" and its "photo" exist; otherwise it stays null.
        JSONObject photo = p != null ? p.optJSONObject("photo") : null;
        if (photo != null) {
            preview = new Image(photo.optJSONArray("sizes"));
        }
    }

    public Document(Serializer s) {
        // Same order as writeToSerializer: id, ownerId, title, extension, size, url, date, type,
        // accessKey, preview.
        id = s.readInt();
        ownerId = s.readInt();
        title = s.readString();
        extension = s.readString();
        size = s.readLong();
        url = s.readString();
        date = s.readInt();
        type = s.readInt();
        accessKey = s.readString();
        preview = s.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(title);
        s.writeString(extension);
        s.writeLong(size);
        s.writeString(url);
        s.writeInt(date);
        s.writeInt(type);
        s.writeString(accessKey);
        s.writeParcelable(preview);
    }

    @Override
    public boolean equals(Object o) {
        // Only id and ownerId count, matching hashCode, so equal documents always share a hash.
        return o instanceof Document && ((Document) o).id == id && ((Document) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        // For example, id 5 and ownerId 10 give 31*5+10 = 165.
        return 31 * id + ownerId;
    }
}
