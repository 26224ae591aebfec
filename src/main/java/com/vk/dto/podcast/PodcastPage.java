/*
 * Holds a podcast's page data and moves it through Serializer. writeToSerializer and the
 * Serializer constructor use the same field order: owner id, title, description, cover, episodes.
 */
package com.vk.dto.podcast;

import com.vk.core.serialize.Serializer;
import com.vk.dto.music.MusicTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a podcast: its owner, texts, cover and episodes.
 */
public class PodcastPage extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<PodcastPage> CREATOR = new PodcastPageCreator();

    public final int ownerId;
    public final String title;
    public final String description;
    public final String cover;
    public final ArrayList<MusicTrack> episodes;

    public PodcastPage(int ownerId, String title, String description, String cover, List<MusicTrack> episodes) {
        this.ownerId = ownerId;
        this.title = title;
        this.description = description;
        this.cover = cover;
        // Copies the given list, so later changes to the caller's list do not reach the page;
        // episodes must not be null.
        this.episodes = new ArrayList<>(episodes);
    }

    public PodcastPage(Serializer s) {
        ownerId = s.readInt();
        title = s.readString();
        description = s.readString();
        cover = s.readString();
        ArrayList<MusicTrack> list = s.readArrayList(MusicTrack.class.getClassLoader());
        // A null list read back becomes an empty one, so episodes is never null on this path
        // either.
        episodes = list != null ? list : new ArrayList<MusicTrack>();
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(ownerId);
        s.writeString(title);
        s.writeString(description);
        s.writeString(cover);
        s.writeList(episodes);
    }
}
