/*
 * Feeds a TextureView's surface to a RenderVideo through TextureViewListener and then waits up to
 * five seconds for a draw. The anonymous subclass records the width and height that onDraw
 * receives and counts down a latch. This lets the test thread block until a frame is drawn and
 * then check that the 640x360 size was passed through.
 */
package com.vk.media.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A TextureView's surface becomes the render's target and frames are drawn into it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TextureViewListenerTest {
    @Test
    public void drawsIntoViewSurface() throws Exception {
        CountDownLatch drawn = new CountDownLatch(1);
        // The array holds the width and height because the anonymous class can only capture
        // effectively final locals.
        int[] size = new int[2];
        RenderVideo render = new RenderVideo() {
            @Override
            protected void onDraw(android.opengl.EGLSurface target, int w, int h) {
                // Calling super first keeps the normal drawing in place before the size is
                // recorded.
                super.onDraw(target, w, h);
                size[0] = w;
                size[1] = h;
                drawn.countDown();
            }
        };
        render.start();
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        TextureViewListener listener = new TextureViewListener(render, view, null);
        // SurfaceTexture(1) wraps texture name 1, and the 640 and 360 given here are the values
        // onDraw must see.
        listener.onSurfaceTextureAvailable(new SurfaceTexture(1), 640, 360);
        assertEquals(true, drawn.await(5, TimeUnit.SECONDS));
        assertEquals(640, size[0]);
        assertEquals(360, size[1]);
        assertNotNull(render.getInputTexture());
        render.release();
    }
}
