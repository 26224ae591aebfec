/*
 * Holds one article read from the API's JSON or from a Serializer stream. writeToSerializer writes
 * the seven constructor fields, then isFaved and ref, and CREATOR reads them back in the same
 * order. Two articles are equal when id and ownerId match, whatever their other fields.
 */
package com.vk.dto.articles;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;

import org.json.JSONObject;

/**
 * A long-read article (API "article" object).
 */
public class Article extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Article> CREATOR = new Serializer.ParcelableCreator<Article>() {
        @Override
        public Article createFromSerializer(Serializer s) {
            // Java evaluates these arguments left to right, so the reads follow the order
            // writeToSerializer writes in; isFaved and ref must be read after the photo.
            Article a = new Article(s.readInt(), s.readInt(), s.readString(), s.readString(), s.readString(), s.readString(),
                    s.<Image>readParcelable(Image.class.getClassLoader()));
            a.isFaved = s.readBoolean();
            a.ref = s.readString();
            return a;
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public final int id;
    public final int ownerId;
    public final String title;
    public final String subtitle;
    public final String url;
    public final String accessKey;
    public final Image photo;
    public boolean isFaved;
    /** Where the article was opened from, for statistics. */
    public String ref;

    public Article(int id, int ownerId, String title, String subtitle, String url, String accessKey, Image photo) {
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.accessKey = accessKey;
        this.photo = photo;
    }

    /** {id, owner_id, title, subtitle, url (or view_url), access_key, photo{sizes[]}, is_favorite}. */
    public Article(JSONObject json) {
        // A missing title gives an empty string. url falls back to view_url, then to null. photo
        // is null when there is no photo object.
        this(json.optInt("id"), json.optInt("owner_id"), json.optString("title"), json.optString("subtitle", null),
                json.optString("url", json.optString("view_url", null)), json.optString("access_key", null),
                json.optJSONObject("photo") != null ? new Image(json.optJSONObject("photo").optJSONArray("sizes")) : null);
        isFaved = json.optBoolean("is_favorite");
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(title);
        s.writeString(subtitle);
        s.writeString(url);
        s.writeString(accessKey);
        s.writeParcelable(photo);
        s.writeBoolean(isFaved);
        s.writeString(ref);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Article && ((Article) o).id == id && ((Article) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares: id 5 with ownerId -3 gives 152.
        return 31 * id + ownerId;
    }
}
