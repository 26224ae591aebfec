/*
 * Opens camera 0 through the manager and drives it with the controller: display orientation, a
 * parameter round trip, starting and stopping the preview, and release. It checks each effect on
 * the Robolectric camera shadow. After release the controller reports camera id -1. The manager is
 * quit at the end.
 */
package com.vk.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The controller drives the camera on the camera thread. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraControllerTest {
    @Test
    public void drivesCameraOnItsThread() throws Exception {
        CameraManager manager = new CameraManager();
        CameraController controller = manager.open(0);
        Camera camera = controller.getCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // A back-facing sensor at 90 degrees with the display turned 90 degrees is expected to
        // give an orientation of 0.
        controller.setDisplayOrientation(CameraUtils.getDisplayOrientation(90, info));
        assertEquals(0, shadowOf(camera).getDisplayOrientation());
        Camera.Parameters parameters = controller.getParameters();
        parameters.setPreviewSize(640, 480);
        controller.setParameters(parameters);
        // The preview size must survive a set followed by a fresh get.
        assertEquals(640, controller.getParameters().getPreviewSize().width);
        controller.startPreview();
        assertTrue(shadowOf(camera).isPreviewing());
        controller.stopPreview();
        assertFalse(shadowOf(camera).isPreviewing());
        controller.release();
        assertTrue(shadowOf(camera).isReleased());
        // After release the controller no longer holds a camera, and it reports -1.
        assertEquals(-1, controller.getCameraId());
        manager.quit();
    }
}
