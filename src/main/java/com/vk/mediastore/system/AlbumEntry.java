package com.vk.mediastore.system;

import java.util.ArrayList;

/**
 * An album of the device: a bucket of the media store (or all of them) and its photos and videos.
 */
public class AlbumEntry {
    private final int id;
    public final String name;
    public final ArrayList<MediaStoreEntry> bucketImages;

    public AlbumEntry(int id, String name, ArrayList<MediaStoreEntry> bucketImages) {
        this.id = id;
        this.name = name;
        this.bucketImages = bucketImages;
    }

    public int getId() {
        return id;
    }
}
