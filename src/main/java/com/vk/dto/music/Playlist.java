/*
 * Models a playlist or an album, parsed from API JSON or read from the serializer, with the
 * serializer order fixed by writeToSerializer. A followed copy keeps an originalLink, and
 * original() uses the private copy constructor to build a playlist carrying the source's ids and
 * key. Equality and hashCode use id and ownerId only, so a followed copy and the result of its
 * original() compare unequal unless their ids match.
 */
package com.vk.dto.music;

import com.vk.core.serialize.Serializer;
import com.dalsaza.lite.data.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A playlist or an album (API "playlist" object). A playlist that a user follows is a copy that
 * points at its {@link #original()}.
 */
public class Playlist extends Serializer.StreamParcelableAdapter {
    /**
     * These are the values of type; isArtistPlaylist checks for TYPE_ALBUM.
     */
    public static final int TYPE_PLAYLIST = 0;
    public static final int TYPE_ALBUM = 1;

    public static final Serializer.ParcelableCreator<Playlist> CREATOR = new Serializer.ParcelableCreator<Playlist>() {
        @Override
        public Playlist createFromSerializer(Serializer s) {
            return new Playlist(s);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    public static final JsonParser<Playlist> PARSER = new JsonParser<Playlist>() {
        @Override
        public Playlist parse(JSONObject json) {
            return new Playlist(json);
        }
    };

    public int id;
    public int ownerId;
    public int type;
    public String accessKey;
    public String title;
    public String description;
    public int year;
    public int listensCount;
    public int count;
    /**
     * Starts empty, and both public constructors keep it non-null.
     */
    public ArrayList<String> genres = new ArrayList<>();
    public Thumb photo;
    /**
     * Unlike genres, this can be null: the JSON constructor leaves it null when thumbs is absent,
     * and the Serializer constructor takes the result of readArrayList as it is.
     */
    public ArrayList<Thumb> thumbs;
    /**
     * The JSON constructor never sets this, so only the serializer or a direct assignment fills
     * it.
     */
    public PlaylistOwner owner;
    /** Set on a followed copy: the playlist it was taken from. */
    public PlaylistLink originalLink;

    public Playlist(JSONObject json) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        type = json.optInt("type");
        accessKey = json.optString("access_key", null);
        title = json.optString("title");
        description = json.optString("description", null);
        year = json.optInt("year");
        listensCount = json.optInt("plays");
        count = json.optInt("count");
        JSONArray g = json.optJSONArray("genres");
        // The null check sits in the loop condition, so a missing genres array adds nothing;
        // entries that are not objects are skipped.
        for (int i = 0; g != null && i < g.length(); i++) {
            JSONObject o = g.optJSONObject(i);
            if (o != null) {
                genres.add(o.optString("name"));
            }
        }
        JSONObject p = json.optJSONObject("photo");
        if (p != null) {
            photo = new Thumb(p);
        }
        JSONArray t = json.optJSONArray("thumbs");
        if (t != null) {
            // An empty thumbs array gives an empty list, while a missing one leaves thumbs null.
            thumbs = new ArrayList<>();
            for (int i = 0; i < t.length(); i++) {
                JSONObject o = t.optJSONObject(i);
                if (o != null) {
                    thumbs.add(new Thumb(o));
                }
            }
        }
        JSONObject o = json.optJSONObject("original");
        if (o != null) {
            originalLink = new PlaylistLink(o);
        }
    }

    /**
     * Reads in the order writeToSerializer writes: nine scalar fields, then genres, photo, thumbs,
     * owner and originalLink.
     */
    public Playlist(Serializer s) {
        id = s.readInt();
        ownerId = s.readInt();
        type = s.readInt();
        accessKey = s.readString();
        title = s.readString();
        description = s.readString();
        year = s.readInt();
        listensCount = s.readInt();
        count = s.readInt();
        ArrayList<String> g = s.readStringList();
        // Falls back to an empty list, so genres is never null.
        genres = g != null ? g : new ArrayList<String>();
        photo = s.readParcelable(Thumb.class.getClassLoader());
        thumbs = s.readArrayList(Thumb.class.getClassLoader());
        owner = s.readParcelable(PlaylistOwner.class.getClassLoader());
        originalLink = s.readParcelable(PlaylistLink.class.getClassLoader());
    }

    private Playlist(Playlist p) {
        id = p.id;
        ownerId = p.ownerId;
        type = p.type;
        accessKey = p.accessKey;
        title = p.title;
        description = p.description;
        year = p.year;
        listensCount = p.listensCount;
        count = p.count;
        // genres gets its own list, while photo, thumbs, owner and originalLink are shared with
        // the source.
        genres = new ArrayList<>(p.genres);
        photo = p.photo;
        thumbs = p.thumbs;
        owner = p.owner;
        originalLink = p.originalLink;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeInt(type);
        s.writeString(accessKey);
        s.writeString(title);
        s.writeString(description);
        s.writeInt(year);
        s.writeInt(listensCount);
        s.writeInt(count);
        s.writeStringList(genres);
        s.writeParcelable(photo);
        s.writeList(thumbs);
        s.writeParcelable(owner);
        s.writeParcelable(originalLink);
    }

    /** True for a followed copy of someone else's playlist. */
    public boolean isFollowing() {
        return originalLink != null;
    }

    /** The playlist this one was taken from (ids and key of the source), or this one. */
    public Playlist original() {
        if (originalLink == null) {
            return this;
        }
        // Works on a copy, so this playlist keeps its own ids and link. For a copy with id 12 and
        // owner 5 whose link has id 3 and owner -40, the result has id 3, owner -40, the link's
        // access key and no originalLink, so isFollowing is false on it; every other field comes
        // from the copy.
        Playlist p = new Playlist(this);
        p.id = originalLink.id;
        p.ownerId = originalLink.ownerId;
        p.accessKey = originalLink.accessKey;
        p.originalLink = null;
        return p;
    }

    /** An artist's album rather than a user's playlist. */
    public boolean isArtistPlaylist() {
        return type == TYPE_ALBUM;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Playlist && ((Playlist) o).id == id && ((Playlist) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        return 31 * id + ownerId;
    }
}
