/*
 * Helpers for building and configuring an H.264 ("video/avc") encoder with Android's MediaCodec. A
 * caller creates an encoder, builds a format, then configures it either for surface input or, via
 * configureSupported, with the first YUV420 color format that the device's first AVC encoder lists
 * and that configure accepts. Creation failures return null and configureSupported failures return
 * false; configureEncoder lets exceptions from configure pass through.
 */
package com.vk.media.a;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

public class DecoderUtils {
    public static final String TAG = "d";

    public static MediaFormat createAvcFormat(int width, int height, int bitRate, int frameRate) {
        MediaFormat result = MediaFormat.createVideoFormat("video/avc", width, height);
        result.setInteger("bitrate", bitRate);
        result.setInteger("frame-rate", frameRate);
        // A key frame is requested every 3 seconds, and the max input size is set to 0.
        result.setInteger("i-frame-interval", 3);
        result.setInteger("max-input-size", 0);
        return result;
    }

    public static boolean configureEncoder(MediaCodec encoder, MediaFormat inputFormat) {
        // surface input
        inputFormat.setInteger("color-format", 2130708361);
        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, which configure needs for an encoder; no
        // output surface or crypto is passed.
        encoder.configure(inputFormat, null, null, 1);
        return true;
    }

    public static int getColorFormat(MediaFormat format) {
        return format.getInteger("color-format");
    }

    public static boolean isNv12Format(MediaFormat format) {
        return getColorFormat(format) == 19;
    }

    /**
     * Returns the first encoder in the device's codec list that declares video/avc, matching the
     * MIME type case-insensitively, or null if none does.
     */
    public static MediaCodecInfo findAvcEncoderInfo() {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                for (String mime : codecInfo.getSupportedTypes()) {
                    if (mime.equalsIgnoreCase("video/avc")) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    public static boolean configureSupported(MediaCodec encoder, MediaFormat inputFormat) {
        MediaCodecInfo codecInfo = findAvcEncoderInfo();
        if (codecInfo != null) {
            // Capabilities come from findAvcEncoderInfo, so they describe the first AVC encoder in
            // the list; if configure throws for one format, the next listed format is tried.
            for (int colorFormat : codecInfo.getCapabilitiesForType("video/avc").colorFormats) {
                // YUV420 planar or semi-planar
                if (colorFormat == 19 || colorFormat == 21) {
                    inputFormat.setInteger("color-format", colorFormat);
                    try {
                        encoder.configure(inputFormat, null, null, 1);
                        return true;
                    } catch (Exception e) {
                        Log.w(TAG, "can't configure decoder " + e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Any exception from createEncoderByType is logged and turned into null, so callers must check
     * the result.
     */
    public static MediaCodec createAvcEncoder() {
        try {
            return MediaCodec.createEncoderByType("video/avc");
        } catch (Exception e) {
            Log.w(TAG, "can't create decoder " + e);
            return null;
        }
    }
}
