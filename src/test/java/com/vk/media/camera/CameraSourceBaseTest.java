/*
 * Feeds preview frames to a camera source whose onFrame records the first byte, the size and the
 * thread name. A frame sent before start must be dropped. After start, with the source attached as
 * its own listener and wired to the controller, a frame from the camera shadow must arrive on the
 * source's worker thread. The size comes from the controller's preview parameters.
 */
package com.vk.media.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Preview frames reach the listener on the source's worker thread; earlier ones are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraSourceBaseTest {
    @Test
    public void forwardsFramesAfterStart() throws Exception {
        CameraController controller = new CameraManager().open(0);
        Camera.Parameters parameters = controller.getParameters();
        parameters.setPreviewSize(320, 240);
        controller.setParameters(parameters);
        List<String> seen = new CopyOnWriteArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        // The anonymous subclass overrides only onFrame, which records what arrived and on which
        // thread.
        CameraSourceBase source = new CameraSourceBase() {
            @Override
            public void onFrame(byte[] data, int width, int height) {
                seen.add(data[0] + ":" + width + "x" + height + ":" + Thread.currentThread().getName());
                latch.countDown();
            }
        };
        // This frame comes before start and before a camera is set, so nothing may record it.
        source.onPreviewFrame(new byte[]{1}, null);
        source.start();
        // The source is its own listener, so frames come back into its onFrame.
        source.attachListener(source);
        source.setCamera(controller);
        controller.setPreviewCallback(source);
        // The shadow delivers the bytes {2} through the preview callback set just above.
        shadowOf(controller.getCamera()).invokePreviewCallback(new byte[]{2});
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Only frame 2 is seen, with the size 320x240 set earlier, and it runs on a thread with
        // the worker's name rather than the test thread.
        assertEquals("[2:320x240:Workers$WorkerThread]", seen.toString());
        source.stop();
    }
}
