package com.vk.n;

import com.vk.dto.masks.Mask;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The files of downloaded masks; disk work runs on the io scheduler.
 */
public class MasksStorage {

    public Completable delete(Mask mask) {
        return Completable.fromRunnable(new MasksStorage$3(this, mask)).subscribeOn(Schedulers.io());
    }
}
