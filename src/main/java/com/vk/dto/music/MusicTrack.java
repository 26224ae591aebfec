/*
 * Builds a track from an API JSON object or from the serializer, and writes it back in a fixed
 * field order that the Serializer constructor reads in the same sequence. PARSER and CREATOR only
 * delegate to those two constructors. The album link and the cover both come from the JSON album
 * object. Helpers derive the restriction, the podcast state, a packed numeric id and the API id
 * string, and equality rests on id and ownerId.
 */
package com.vk.dto.music;

import com.vk.core.serialize.Serializer;
import com.dalsaza.lite.data.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One audio track (API "audio" object); podcast episodes are tracks too.
 */
public class MusicTrack extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<MusicTrack> CREATOR = new Serializer.ParcelableCreator<MusicTrack>() {
        @Override
        public MusicTrack createFromSerializer(Serializer s) {
            return new MusicTrack(s);
        }

        @Override
        public MusicTrack[] newArray(int size) {
            return new MusicTrack[size];
        }
    };

    public static final JsonParser<MusicTrack> PARSER = new JsonParser<MusicTrack>() {
        @Override
        public MusicTrack parse(JSONObject json) {
            return new MusicTrack(json);
        }
    };

    public int id;
    public int ownerId;
    public String artist;
    public String title;
    public String subtitle;
    /** Seconds. */
    public int duration;
    public String url;
    public String accessKey;
    public boolean explicit;
    /** A {@link MusicRestriction} code, 0 when the track plays. */
    public int contentRestriction;
    public boolean podcast;
    public AlbumLink album;
    /** The id of the track's (first) main artist, whose page it opens; null when it has none. */
    public String artistId;
    private Thumb thumb;

    public MusicTrack(JSONObject json) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        artist = json.optString("artist");
        title = json.optString("title");
        // subtitle, url and access_key are null when absent, while artist and title fall back to
        // empty strings.
        subtitle = json.optString("subtitle", null);
        duration = json.optInt("duration");
        url = json.optString("url", null);
        accessKey = json.optString("access_key", null);
        explicit = json.optBoolean("is_explicit");
        contentRestriction = json.optInt("content_restricted");
        // The presence of podcast_info marks a podcast whatever its value holds; otherwise
        // is_podcast decides.
        podcast = json.has("podcast_info") || json.optBoolean("is_podcast");
        JSONArray artists = json.optJSONArray("main_artists");
        // Only the first main artist's id is kept; an empty or missing array leaves artistId null.
        artistId = artists != null && artists.length() > 0 ? artists.optJSONObject(0).optString("id", null) : null;
        JSONObject a = json.optJSONObject("album");
        if (a != null) {
            album = new AlbumLink(a);
            // The cover is taken only from the album's thumb, so a track without an album has no
            // thumb.
            JSONObject t = a.optJSONObject("thumb");
            if (t != null) {
                thumb = new Thumb(t);
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToSerializer writes them, with artistId last in
     * both, so a new field must be added to both in the same place.
     */
    public MusicTrack(Serializer s) {
        id = s.readInt();
        ownerId = s.readInt();
        artist = s.readString();
        title = s.readString();
        subtitle = s.readString();
        duration = s.readInt();
        url = s.readString();
        accessKey = s.readString();
        explicit = s.readBoolean();
        contentRestriction = s.readInt();
        podcast = s.readBoolean();
        album = s.readParcelable(AlbumLink.class.getClassLoader());
        thumb = s.readParcelable(Thumb.class.getClassLoader());
        artistId = s.readString();
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(artist);
        s.writeString(title);
        s.writeString(subtitle);
        s.writeInt(duration);
        s.writeString(url);
        s.writeString(accessKey);
        s.writeBoolean(explicit);
        s.writeInt(contentRestriction);
        s.writeBoolean(podcast);
        s.writeParcelable(album);
        s.writeParcelable(thumb);
        s.writeString(artistId);
    }

    /** The album cover, null when the track has none. */
    public Thumb getThumb() {
        return thumb;
    }

    public boolean isRestricted() {
        // Any nonzero code counts as restricted, including codes that MusicRestriction does not
        // know.
        return contentRestriction != 0;
    }

    public boolean isPodcast() {
        return podcast;
    }

    /** One id per track for lists with stable ids: owner and id packed into a long. */
    public long getStableId() {
        // ownerId fills the high 32 bits and id the low 32 bits; the mask stops a negative id from
        // sign-extending over the owner bits. For ownerId -1 and id 5 the result is
        // 0xFFFFFFFF00000005.
        return ((long) ownerId << 32) | (id & 0xffffffffL);
    }

    /** "ownerId_id", the track's id in the API. */
    public String getMid() {
        // For example, ownerId -2 and id 7 give "-2_7".
        return ownerId + "_" + id;
    }

    @Override
    public boolean equals(Object o) {
        // Tracks with the same id and ownerId are equal whatever their other fields hold; hashCode
        // uses the same pair.
        return o instanceof MusicTrack && ((MusicTrack) o).id == id && ((MusicTrack) o).ownerId == ownerId;
    }

    @Override
    public int hashCode() {
        return 31 * id + ownerId;
    }

    @Override
    public String toString() {
        return artist + " - " + title;
    }
}
