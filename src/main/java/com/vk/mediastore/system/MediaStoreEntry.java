package com.vk.mediastore.system;

import android.net.Uri;

/**
 * A photo or video of the device's media store.
 */
public class MediaStoreEntry {
    public final Uri uri;
    public final boolean isVideo;

    public MediaStoreEntry(Uri uri, boolean isVideo) {
        this.uri = uri;
        this.isVideo = isVideo;
    }

    /** True when the entry names no file. */
    public boolean isInvalid() {
        return uri == null;
    }
}
