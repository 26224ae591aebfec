package com.vk.media.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MED-2: the preview view starts the camera through the render and applies pinch zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CameraViewHolderTest {
    @Test
    public void previewsAndZooms() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CameraViewHolder.BaseViewHolder2 holder = CameraViewHolder.create(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder h) { }
            public void surfaceChanged(SurfaceHolder h, int f, int w, int hh) { }
            public void surfaceDestroyed(SurfaceHolder h) { }
        }, activity, new Point(1080, 1920));
        assertTrue(holder.getView() instanceof SurfaceView);
        CameraController controller = new CameraManager().open(0);
        Camera.Parameters parameters = controller.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        controller.setParameters(parameters);
        holder.createRecorder(null);
        Thread.sleep(300); // the render makes its texture on its own thread
        holder.open(controller, 0);
        assertTrue(shadowOf(controller.getCamera()).isPreviewing());
        ((CameraViewHolder.TextureViewHolder) holder).onSurfaceTextureSizeChanged(null, 1080, 1920);
        holder.applyZoom(100, 540, 960);
        assertTrue(controller.getParameters().getZoom() > 0);
    }
}
