/*
 * Deletes a mask's downloaded file, found from the mask id at the same path that download writes
 * to, off the calling thread.
 */
package com.vk.n;

import com.vk.core.files.FileUtils;
import com.vk.dto.masks.Mask;
import com.vk.media.camera.CameraUtilsEffects;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The files of downloaded masks; disk work runs on the io scheduler.
 */
public class MasksStorage {

    public Completable delete(Mask mask) {
        // Nothing is deleted until the Completable is subscribed; the runnable then runs on the io
        // scheduler.
        return Completable.fromRunnable(new DeleteMaskFileRunnable(this, mask)).subscribeOn(Schedulers.io());
    }

    static class DeleteMaskFileRunnable implements Runnable {
        final /* synthetic */ MasksStorage storage;
        final /* synthetic */ Mask mask;

        DeleteMaskFileRunnable(MasksStorage masksStorage, Mask mask) {
            this.storage = masksStorage;
            this.mask = mask;
        }

        @Override
        public void run() {
            FileUtils.delete(CameraUtilsEffects.getMaskFile(this.mask.getId()));
        }
    }
}
