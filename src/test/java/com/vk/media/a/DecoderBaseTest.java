/*
 * Starts two asynchronous decodes with one callback on a decoder that is always ready and whose
 * result alternates. The log must show start, result, start, result, so the second decode begins
 * only after the first has finished. A latch counts both finishes before the assertion.
 */
package com.vk.media.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Asynchronous decodes run one at a time in submission order. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DecoderBaseTest {
    @Test
    public void decodesInOrder() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        DecoderBase decoder = new DecoderBase() {
            // Counts the calls to decodeFrame on this instance.
            int frame;
            protected boolean isReady() { return true; }
            // The first call makes frame 1, which is odd, so it returns true. The second makes 2
            // and returns false.
            protected boolean decodeFrame() { return ++frame % 2 == 1; }
        };
        CountDownLatch done = new CountDownLatch(2);
        DecoderBase.DecodeCallback callback = new DecoderBase.DecodeCallback() {
            public void onDecodeStarted() { log.add("start"); }
            public void onDecodeFinished(boolean result) { log.add(String.valueOf(result)); done.countDown(); }
        };
        decoder.decodeAsync(callback);
        decoder.decodeAsync(callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // If the two decodes ran at the same time, two "start" entries could come before any
        // result.
        assertEquals("[start, true, start, false]", log.toString());
    }
}
