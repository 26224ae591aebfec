/*
 * Builds the album list for a media type from the system media store through
 * MediaStorage.Controller, which answers synchronously, so each album's entries are filled when
 * its call returns. The first album, id 0, holds every bucket. Then each bucket name found among
 * images and videos becomes an album with the next id, but only if it has entries of the type. The
 * callback gets onEmpty when the first album is empty after the offset, and the whole list
 * otherwise.
 */
package com.vk.mediastore.system;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.vk.core.util.AppContextHolder;
import com.vk.mediastore.MediaStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads the device's albums: first the one of every bucket, then one per bucket that has media of the type.
 */
public class MediaStoreController {

    public interface Callback {
        void onEmpty();

        void onLoaded(ArrayList<AlbumEntry> albums);
    }

    private final MediaStorage.Controller controller;

    public MediaStoreController(MediaStorage.Controller controller) {
        this.controller = controller;
    }

    /** mediaType as MediaStorage counts it (111: photos, videos and GIFs); offset skips that many entries of each album. */
    public void loadAlbums(int mediaType, String allName, int offset, Callback callback) {
        ArrayList<AlbumEntry> albums = new ArrayList<>();
        albums.add(new AlbumEntry(0, allName, entries(mediaType, MediaStorage.ALL, offset)));
        int id = 1;
        // Ids count only the albums that are kept: if the second of three buckets is empty, the
        // other two get ids 1 and 2.
        for (String bucket : buckets()) {
            ArrayList<MediaStoreEntry> list = entries(mediaType, bucket, offset);
            if (!list.isEmpty()) albums.add(new AlbumEntry(id++, bucket, list));
        }
        if (albums.get(0).bucketImages.isEmpty()) callback.onEmpty();
        else callback.onLoaded(albums);
    }

    private ArrayList<MediaStoreEntry> entries(int mediaType, String album, int offset) {
        ArrayList<MediaStoreEntry> out = new ArrayList<>();
        controller.loadAlbum(mediaType, album, (name, rows) -> {
            // An offset past the end yields an empty list: an offset of 5 on 3 rows starts the
            // sublist at 3.
            for (MediaStorage.Row r : rows.subList(Math.min(offset, rows.size()), rows.size())) {
                out.add(new MediaStoreEntry((int) r.getId(), Uri.fromFile(new File(r.getPath())), r.isVideo()));
            }
        });
        return out;
    }

    private static List<String> buckets() {
        // Bucket names from images and videos are merged, each kept once in first-seen order. The
        // query ignores the media type, so buckets with none of the asked type are dropped later
        // by loadAlbums.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            Cursor c = AppContextHolder.context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME}, null, null, null);
            if (c == null) continue;
            while (c.moveToNext()) if (c.getString(0) != null) names.add(c.getString(0));
            c.close();
        }
        return new ArrayList<>(names);
    }
}
