package com.vk.n;

import com.vk.core.files.FileUtils;
import com.vk.dto.masks.Mask;
import com.vk.media.camera.CameraUtilsEffects;

class MasksStorage$3 implements Runnable {
    final /* synthetic */ MasksStorage storage;
    final /* synthetic */ Mask mask;

    MasksStorage$3(MasksStorage masksStorage, Mask mask) {
        this.storage = masksStorage;
        this.mask = mask;
    }

    @Override
    public void run() {
        // Deletes the file for the captured mask's id when the runnable runs.
        FileUtils.delete(CameraUtilsEffects.getMaskFile(this.mask.getId()));
    }
}
