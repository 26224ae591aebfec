package com.vk.media.recorder.impl;

import android.media.MediaCodec;
import android.os.Bundle;
import android.view.Surface;

/**
 * H.264 encoder fed through its input surface.
 */
public class EncoderVideo extends Encoder {
    private final Surface inputSurface;

    EncoderVideo(MediaCodec codec, Surface inputSurface) {
        super(codec);
        this.inputSurface = inputSurface;
    }

    @Override
    boolean isVideo() {
        return true;
    }

    Surface getInputSurface() {
        return inputSurface;
    }

    /** Asks for a key frame so that output can start cleanly. */
    void requestKeyFrame() {
        if (running) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
        }
    }
}
