package com.vk.media.recorder.impl;

import android.content.Context;
import android.util.Log;

import com.vk.media.recorder.impl.utils.AudioConfig;
import com.vk.media.recorder.impl.utils.VideoConfig;

/**
 * Abstract builder for different {@link Streamer}s.
 */

public abstract class StreamerBuilder   {
    /**
     * Log tag.
     */
    private static final String LOG_TAG = "f";

    /**
     * The minimal size of event buffers.
     */
    protected final int minBufferSize = 64 + 6;

    /**
     * Application context.
     */
    protected Context context;

    /**
     * The buffer size for event buffers.
     */
    protected int bufferSize = 200;

    /**
     * User agent.
     */
    protected String userAgent = "UA-com.vk.media";

    /**
     * Streamer listener for notifying about different events.
     */
    protected StreamerListener listener;
    /**
     * Either config may stay null. The matching encoder build then logs an error and returns null.
     */
    protected AudioConfig audioConfig;
    protected VideoConfig videoConfig;

    /**
     * Builds video encoder.
     *
     * @return Instance of {@link EncoderVideo} on success or null on error.
     */
    protected EncoderVideo buildVideoEncoder() {
        // A missing config is reported by a null return, not an exception, so callers must check
        // the result.
        if (null == videoConfig) {
            Log.e(LOG_TAG, "Build failed: video config is null");
            return null;
        }

        final VideoEncoderBuilder builder = new VideoEncoderBuilder();
        // Pass all required data.
        builder.setConfig(videoConfig);

        return builder.build();
    }

    /**
     * Sets a new buffer size for event buffers.
     *
     * @param bufferSize New buffer for event buffers in number of elements.
     */
    public void setBufferSize(int bufferSize) {
        // Sizes below the minimum are ignored.
        if (bufferSize >= minBufferSize) {
            // Values below minBufferSize (70) are dropped without notice, and the previous size
            // stays (200 by default).
            this.bufferSize = bufferSize;
        }
    }

    /**
     * Sets application context.
     *
     * @param context Application context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets new listener for getting streamer notifications.
     *
     * @param listener Streamer listener.
     */
    public void setListener(StreamerListener listener) {
        this.listener = listener;
    }

    /**
     * Passes both configs to the streamer as they are, nulls included. validate() does not check
     * either config.
     */
    protected void configure(Streamer streamer) {
        streamer.setAudioConfig(this.audioConfig);
        streamer.setVideoConfig(this.videoConfig);
    }

    /**
     * Sets sound config.
     * Sets internal sound parameters for {@link EncoderAudio}.
     * @param config Sound config.
     */
    public void setAudioConfig(AudioConfig config) {
        audioConfig = config;
    }

    /**
     * Sets video config.
     * Sets internal video parameters for {@link EncoderVideo}.
     * @param config Video config.
     */
    public void setVideoConfig(VideoConfig config) {
        videoConfig = config;
    }

    /**
     * Builds audio encoder.
     *
     * @return Instance of {@link EncoderAudio} on success or null on error.
     */
    protected EncoderAudio buildAudioEncoder() {
        if (null == audioConfig) {
            Log.e(LOG_TAG, "Build failed: audio config is null");
            return null;
        }


        final AudioEncoderBuilder builder = new AudioEncoderBuilder();
        // Pass all required data.
        builder.setConfig(audioConfig);

        return builder.build();
    }

    /**
     * @return True when all required fields are set up and valid.
     */
    protected boolean validate() {
        // Every check runs even after one fails, so all missing fields are logged in one call.
        boolean res = true;

        if (context == null) {
            Log.e(LOG_TAG, "Build failed: context is null");
            res = false;
        }

        if (userAgent == null) {
            Log.e(LOG_TAG, "Build failed: user agent is null");
            res = false;
        }

        if (listener == null) {
            Log.e(LOG_TAG, "Build failed: Listener is null");
            res = false;
        }

        // The handler is queried only when a listener exists, so a null listener logs one error
        // here, not two.
        if (listener != null && listener.getHandler() == null) {
            Log.e(LOG_TAG, "Build failed: Listener.getHandler() must return non null handler");
            res = false;
        }

        return res;
    }
}
