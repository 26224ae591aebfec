package com.vk.mediastore.system;

import android.net.Uri;

/**
 * A photo or video of the device's media store.
 */
public class MediaStoreEntry {
    public final Uri uri;
    public final boolean isVideo;
    /** The entry's id in the media store; 0 when it has none. */
    public final int id;

    public MediaStoreEntry(Uri uri, boolean isVideo) {
        this(0, uri, isVideo);
    }

    public MediaStoreEntry(int id, Uri uri, boolean isVideo) {
        this.id = id;
        this.uri = uri;
        this.isVideo = isVideo;
    }

    /** True when the entry names no file. */
    public boolean isInvalid() {
        return uri == null;
    }
}
