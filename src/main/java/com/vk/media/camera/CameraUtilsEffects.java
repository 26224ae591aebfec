package com.vk.media.camera;

import java.io.File;

/**
 * Where the camera effects keep their files.
 */
public class CameraUtilsEffects {

    /** The downloaded file of a mask, under the app's files folder. */
    public static File getMaskFile(int maskId) {
        return new File(new File(CameraUtils.getContext().getFilesDir(), "masks"), String.valueOf(maskId));
    }
}
