/*
 * Holds one block of the music catalog and moves it through the Serializer stream.
 * writeToSerializer writes the fourteen fields in a fixed order, and CREATOR reads them back in
 * that same order through the constructor. The type travels as its enum name and is turned back by
 * Type.parse, so any name not listed in the enum reads back as unknown. Every field except
 * nextFrom is final once the object is constructed.
 */
package com.vk.dto.music;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;

/**
 * One block of the music catalog: a titled list of tracks, playlists or links. The list screens
 * also build their own rows out of sections (fake_audio_header, fake_audio).
 */
public class Section extends Serializer.StreamParcelableAdapter {
    public enum Type {
        audios_list, playlists_list, extended_playlists_list, playlist, links_list, fake_audio_header, fake_audio, unknown;

        /** The type of this name; unknown for a name that is not known here. */
        public static Type parse(String name) {
            // Scans all constants in declaration order. A null or unmatched name matches none of
            // them, because name().equals(null) is false, and falls through to unknown.
            for (Type t : values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
            return unknown;
        }
    }

    public static final Serializer.ParcelableCreator<Section> CREATOR = new Serializer.ParcelableCreator<Section>() {
        @Override
        public Section createFromSerializer(Serializer s) {
            // Java evaluates arguments left to right, so these reads run in exactly the order
            // writeToSerializer writes. Adding or moving a field means changing both places
            // together.
            return new Section(s.readString(), Type.parse(s.readString()), s.readString(), s.readString(), s.readString(), s.readInt(), s.readString(),
                    s.<MusicTrack>readArrayList(MusicTrack.class.getClassLoader()), s.<Playlist>readArrayList(Playlist.class.getClassLoader()),
                    s.<Thumb>readArrayList(Thumb.class.getClassLoader()), s.readString(), s.readString(), s.readString(), s.readInt());
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    public final String id;
    public final Type type;
    public final String title;
    public final String subtitle;
    /** Where the block came from, for playback statistics. */
    public final String source;
    public final int count;
    /**
     * Unlike the other fields it is not final, so it can be replaced after construction. It is
     * still written and read with the rest.
     */
    public String nextFrom;
    public final ArrayList<MusicTrack> audios;
    public final ArrayList<Playlist> playlists;
    public final ArrayList<Thumb> thumbs;
    public final String url;
    public final String blockType;
    public final String trackCode;
    /** The position of this row's track in {@link #audios} (fake_audio rows). */
    public final int position;

    public Section(String id, Type type, String title, String subtitle, String source, int count, String nextFrom,
                   ArrayList<MusicTrack> audios, ArrayList<Playlist> playlists, ArrayList<Thumb> thumbs,
                   String url, String blockType, String trackCode, int position) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.source = source;
        this.count = count;
        this.nextFrom = nextFrom;
        this.audios = audios;
        this.playlists = playlists;
        this.thumbs = thumbs;
        this.url = url;
        this.blockType = blockType;
        this.trackCode = trackCode;
        this.position = position;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(id);
        // type must not be null, since its name is taken here. On reading, Type.parse maps the
        // name back to a constant.
        s.writeString(type.name());
        s.writeString(title);
        s.writeString(subtitle);
        s.writeString(source);
        s.writeInt(count);
        s.writeString(nextFrom);
        s.writeList(audios);
        s.writeList(playlists);
        s.writeList(thumbs);
        s.writeString(url);
        s.writeString(blockType);
        s.writeString(trackCode);
        s.writeInt(position);
    }
}
