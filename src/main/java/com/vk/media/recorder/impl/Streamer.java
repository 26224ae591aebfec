package com.vk.media.recorder.impl;

import com.vk.media.recorder.impl.utils.AudioConfig;
import com.vk.media.recorder.impl.utils.VideoConfig;

/**
 * Captures, encodes and hands the encoded stream to a file or to connections.
 */
public abstract class Streamer {
    public enum CAPTURE_STATE {
        STARTED,
        STOPPED,
        FAILED
    }

    public enum MODE {
        AUDIO_VIDEO,
        VIDEO_ONLY,
        AUDIO_ONLY
    }

    public enum CONNECTION_STATE {
        INITIALIZED,
        CONNECTED,
        SETUP,
        RECORD,
        DISCONNECTED
    }

    public enum STATUS {
        SUCCESS,
        CONN_FAIL,
        UNKNOWN_FAIL
    }

    /** A frame size. */
    public static class VideoSize extends com.vk.media.recorder.impl.VideoSize {
        public VideoSize(int width, int height) {
            super(width, height);
        }
    }

    /** Capture events, delivered on the listener's handler. */
    public interface Callback {
        void onAudioCaptureStarted();

        void onAudioCaptureStopped();

        /** 1: the video capture failed; 2: the audio capture failed; 3: a connection failed. */
        void onFail(int code);

        /** Encoded buffers were dropped because a connection could not keep up. */
        void onLeaveBuffers();

        void onVideoCaptureStarted();

        void onVideoCaptureStopped();
    }

    protected AudioConfig audioConfig;
    protected VideoConfig videoConfig;

    public void setAudioConfig(AudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    /**
     * Represents different authorization methods for RTMP protocol.
     */
    enum AUTH {
        /**
         * Default method.
         */
        DEFAULT,
        LLNW,
        PERISCOPE
    }
}
