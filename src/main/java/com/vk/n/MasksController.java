/*
 * Serves the masks catalog, pages of a section's masks, and mask files. One shared instance keeps
 * the catalog after its first successful load, and each call gets a new list of item copies from
 * CatalogCopyMapper. Mask pages are API results turned into list items, with empty pages dropped.
 * download and deleteMaskFile use the same path for a mask id, so a failed download deletes
 * whatever is at that path before the error is passed on.
 */
package com.vk.n;

import com.vk.api.masks.MasksGet;
import com.vk.api.masks.MasksGetCatalog;
import com.vk.dto.masks.Mask;
import com.vk.dto.masks.MasksCatalogItem;
import com.vk.dto.masks.MasksListItem;
import com.vk.media.camera.CameraUtilsEffects;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The masks catalog for the camera and the call screen: sections and their masks from the API,
 * the catalog kept after its first load, mask files through {@link MasksStorage}.
 */
public class MasksController {
    private static MasksController instance;

    private final MasksStorage storage = new MasksStorage();
    private ArrayList<MasksCatalogItem> catalog;

    /**
     * Creates the instance on first use; the class lock stops two first callers from making two.
     */
    public static synchronized MasksController getInstance() {
        if (instance == null) {
            instance = new MasksController();
        }
        return instance;
    }

    /** The catalog; callers get their own copy of the kept one. */
    public Observable<ArrayList<MasksCatalogItem>> getCatalog() {
        Observable<ArrayList<MasksCatalogItem>> source;
        // The lock guards only the read that picks the source. The write in doOnNext takes the
        // same lock because it runs later, when the request emits.
        synchronized (this) {
            source = catalog != null ? Observable.just(catalog)
                    : new MasksGetCatalog().toObservable().doOnNext(items -> {
                        synchronized (MasksController.this) {
                            catalog = items;
                        }
                    });
        }
        // Both sources go through the copy mapper, so even the first caller gets copies rather
        // than the list that is kept.
        return source.map(new CatalogCopyMapper(this));
    }

    /** A page of a section's masks as list items; an empty page completes with no item. */
    public Observable<ArrayList<MasksListItem>> getMasks(int sectionId, int offset, int count) {
        EmptyToNullMapper nonEmpty = new EmptyToNullMapper(this);
        return new MasksGet(sectionId, offset, count).toObservable()
                .map(new MaskItemsMapper(this))
                .filter(items -> nonEmpty.apply(items) != null);
    }

    /**
     * The mask's file, downloaded from its url on a worker unless it is there already; a failed
     * download leaves no part of the file behind.
     */
    public Single<File> download(Mask mask) {
        File file = CameraUtilsEffects.getMaskFile(mask.getId());
        return Single.fromCallable(() -> {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                // The download goes to a temp file in the same folder and is then moved, so the
                // mask path gets the finished copy.
                File tmp = File.createTempFile(file.getName() + ".part", null, file.getParentFile());
                try (InputStream in = new URL(mask.url).openStream()) {
                    Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
                } finally {
                    // After a successful move the temp file is already gone; after a failed copy
                    // this removes the partial file.
                    tmp.delete();
                }
            }
            return file;
        }).subscribeOn(Schedulers.io()).onErrorResumeNext(e -> deleteMaskFile(mask).andThen(Single.<File>error(e)));
    }

    /** Deletes the downloaded file of a mask. */
    public Completable deleteMaskFile(Mask mask) {
        return storage.delete(mask);
    }

    static class MaskItemsMapper implements Function<List<Mask>, ArrayList<MasksListItem>> {
        final /* synthetic */ MasksController controller;

        MaskItemsMapper(MasksController masksController) {
            this.controller = masksController;
        }

        @Override
        public ArrayList<MasksListItem> apply(List<Mask> masks) throws Exception {
            ArrayList<MasksListItem> result = new ArrayList();
            for (int i = 0; i < masks.size(); i++) {
                result.add(new MasksListItem(masks.get(i), null));
            }
            return result;
        }
    }

    static class EmptyToNullMapper implements Function<ArrayList<MasksListItem>, ArrayList<MasksListItem>> {
        final /* synthetic */ MasksController controller;

        EmptyToNullMapper(MasksController masksController) {
            this.controller = masksController;
        }

        @Override
        public ArrayList<MasksListItem> apply(ArrayList<MasksListItem> masks) throws Exception {
            // Null and an empty list both map to null; any other list passes through unchanged.
            return (masks == null || masks.size() == 0) ? null : masks;
        }
    }

    static class CatalogCopyMapper implements Function<List<MasksCatalogItem>, ArrayList<MasksCatalogItem>> {
        final /* synthetic */ MasksController controller;

        CatalogCopyMapper(MasksController masksController) {
            this.controller = masksController;
        }

        @Override
        public ArrayList<MasksCatalogItem> apply(List<MasksCatalogItem> items) throws Exception {
            ArrayList<MasksCatalogItem> result = new ArrayList(items.size());
            for (MasksCatalogItem item : items) {
                // The list is new and each entry is the item's copy() result, so adding or
                // removing entries never changes the kept list.
                result.add(item.copy());
            }
            return result;
        }
    }
}
