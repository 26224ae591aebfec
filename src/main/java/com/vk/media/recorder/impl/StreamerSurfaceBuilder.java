package com.vk.media.recorder.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Builds a {@link StreamerSurface}; capture events reach the callback on the building thread's looper.
 */
public class StreamerSurfaceBuilder extends StreamerBuilder {
    private Streamer.Callback callback;
    private int maxBufferItems = bufferSize;

    public void setListener(Streamer.Callback callback) {
        this.callback = callback;
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        setListener(() -> handler);
    }

    /** Encoded frames a connection may queue before it drops the oldest. */
    public void setMaxBufferItems(int maxBufferItems) {
        this.maxBufferItems = maxBufferItems;
    }

    /** Null when a required setting is missing. */
    public StreamerSurface build(Streamer.MODE mode) {
        if (!validate()) {
            return null;
        }
        StreamerSurface streamer = new StreamerSurface(callback, listener.getHandler(), mode, maxBufferItems);
        configure(streamer);
        streamer.setEncoders(mode != Streamer.MODE.AUDIO_ONLY ? buildVideoEncoder() : null,
                mode != Streamer.MODE.VIDEO_ONLY ? buildAudioEncoder() : null);
        return streamer;
    }
}
