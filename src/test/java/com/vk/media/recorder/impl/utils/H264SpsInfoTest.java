/*
 * Checks that parseSps reads 1280x720 from two sequence parameter sets of different profiles and
 * returns null for a unit that is not an SPS.
 */
package com.vk.media.recorder.impl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SPS units written by x264 for a 1280x720 stream. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class H264SpsInfoTest {
    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Each pair of hex digits becomes one byte, and an odd trailing digit is dropped because
        // length / 2 rounds down, so "abc" gives the single byte 0xab.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void parsesHighAndHigh444Sps() {
        byte[] high = hex("6764001facd9405005bb011000000300100000030328f1831960");
        byte[] high444 = hex("67f4001f919b280a00b742000003000200000300651e30632c");
        H264SpsInfo a = H264SpsInfo.parseSps(high, high.length);
        H264SpsInfo b = H264SpsInfo.parseSps(high444, high444.length);
        assertEquals(1280, a.width);
        assertEquals(720, a.height);
        assertEquals(1280, b.width);
        assertEquals(720, b.height);
        assertNull(H264SpsInfo.parseSps(hex("68ebe3cb22c0"), 6)); // a PPS
    }
}
