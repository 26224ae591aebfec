package com.vk.media.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vk.media.MediaUtils.Dimensions;

import ingest.IngestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MED-4, MED-5: a live recorder publishes its stream to the ingest server over RTSP. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecorderSurface18Test {
    @Test
    public void streamsToIngest() throws Exception {
        IngestServer server = new IngestServer(0);
        RecorderSurface18 recorder = new RecorderSurface18(RuntimeEnvironment.getApplication(), true);
        recorder.setProfile(new Dimensions(640, 360, 30, 44100, 64000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.PREPARED, recorder.state);
        recorder.setUrl("rtsp://localhost:" + server.getPort() + "/live/key");
        assertTrue(recorder.start());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (server.streams.isEmpty() || server.streams.get(0).packets[2] == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        IngestServer.Stream stream = server.streams.get(0);
        assertEquals("/live/key", stream.path);
        assertTrue(stream.sdp, stream.sdp.contains("H264/90000") && stream.sdp.contains("MPEG4-GENERIC/44100/1"));
        assertTrue(stream.recording);
        assertTrue(stream.packets[2] > 0);
        recorder.reset();
        server.close();
    }
}
