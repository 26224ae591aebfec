package com.vk.media.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.vk.media.MediaEncoder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MED-7: an input that can't be kept as it is goes through the native encoder. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EncoderSoftwareTest {
    @Test
    public void encodesToOutputFile() throws Exception {
        File in = File.createTempFile("input", ".mp4");
        File out = File.createTempFile("output", ".mp4");
        byte[] data = new byte[200000];
        data[7] = 42;
        Files.write(in.toPath(), data);
        int[] last = {0, 0};
        MediaEncoder.Config config = new MediaEncoder.Config(in, out, new MediaEncoder.ProgressListener() {
            public void onProgress(int percent) { last[0] = percent; }
            public void onBytes(int bytes) { last[1] = bytes; }
        }).setOverlayProvider(new MediaEncoder.OverlayProvider() {
            public Object getOverlayConfig() { return null; }
            public Bitmap getBitmap() { return null; }
        });
        EncoderSoftware encoder = new EncoderSoftware(config);
        assertTrue(encoder.encode());
        encoder.release();
        assertEquals(100, last[0]);
        assertEquals(data.length, last[1]);
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
    }
}
