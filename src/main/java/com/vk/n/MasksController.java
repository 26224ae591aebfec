package com.vk.n;

import com.vk.api.masks.MasksGet;
import com.vk.api.masks.MasksGetCatalog;
import com.vk.dto.masks.Mask;
import com.vk.dto.masks.MasksCatalogItem;
import com.vk.dto.masks.MasksListItem;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * The masks catalog for the camera and the call screen: sections and their masks from the API,
 * the catalog kept after its first load, mask files through {@link MasksStorage}.
 */
public class MasksController {
    private static MasksController instance;

    private final MasksStorage storage = new MasksStorage();
    private ArrayList<MasksCatalogItem> catalog;

    public static synchronized MasksController getInstance() {
        if (instance == null) {
            instance = new MasksController();
        }
        return instance;
    }

    /** The catalog; callers get their own copy of the kept one. */
    public Observable<ArrayList<MasksCatalogItem>> getCatalog() {
        Observable<ArrayList<MasksCatalogItem>> source;
        synchronized (this) {
            source = catalog != null ? Observable.just(catalog)
                    : new MasksGetCatalog().toObservable().doOnNext(items -> {
                        synchronized (MasksController.this) {
                            catalog = items;
                        }
                    });
        }
        return source.map(new MasksController$16(this));
    }

    /** A page of a section's masks as list items; an empty page completes with no item. */
    public Observable<ArrayList<MasksListItem>> getMasks(int sectionId, int offset, int count) {
        MasksController$15 nonEmpty = new MasksController$15(this);
        return new MasksGet(sectionId, offset, count).toObservable()
                .map(new MasksController$13(this))
                .filter(items -> nonEmpty.apply(items) != null);
    }

    /** Deletes the downloaded file of a mask. */
    public Completable deleteMaskFile(Mask mask) {
        return storage.delete(mask);
    }
}
