/*
 * Takes encoded output from a video encoder and an audio encoder and sends each sample to the
 * connections and, while a recording is open, to an MP4 muxer. The encoders push formats and
 * samples from their own threads through onFormat and onSample. These methods and the recording
 * calls are synchronized because they share the muxer and the known formats. The muxer starts once
 * every format the mode needs is known, and each new output asks the video encoder for a key
 * frame. Capture and encoder failure events are posted to the handler.
 */
package com.vk.media.recorder.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.vk.media.recorder.impl.connection.ConnectionConfig;
import com.vk.media.recorder.impl.connection.ConnectionManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes what is drawn into its input surface (and the microphone) and writes it to a file or
 * sends it over its connections.
 */
public class StreamerSurface extends Streamer implements Encoder.Sink, ConnectionManager.Listener {
    private static final String TAG = "StreamerSurface";
    private final Callback callback;
    private final Handler handler;
    private final MODE mode;
    private final ConnectionManager connections;
    private EncoderVideo videoEncoder;
    private EncoderAudio audioEncoder;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;

    StreamerSurface(Callback callback, Handler handler, MODE mode, int maxBufferItems) {
        this.callback = callback;
        this.handler = handler;
        this.mode = mode;
        // maxBufferItems is passed to the ConnectionManager, which reports dropped buffers through
        // onBuffersDropped.
        this.connections = new ConnectionManager(this, handler, maxBufferItems);
    }

    void setEncoders(EncoderVideo video, EncoderAudio audio) {
        videoEncoder = video;
        audioEncoder = audio;
    }

    public void startVideoCapture() {
        if (videoEncoder == null) {
            throw new IllegalStateException("no video encoder");
        }
        // Throws first if setEncoders gave no video encoder; the started callback is posted only
        // after the encoder has started.
        videoEncoder.start(this);
        handler.post(callback::onVideoCaptureStarted);
    }

    public void startAudioCapture() {
        if (audioEncoder == null) {
            throw new IllegalStateException("no audio encoder");
        }
        audioEncoder.start(this);
        handler.post(callback::onAudioCaptureStarted);
    }

    public void stopVideoCapture() {
        if (videoEncoder != null) {
            videoEncoder.stop();
            handler.post(callback::onVideoCaptureStopped);
        }
    }

    public void stopAudioCapture() {
        if (audioEncoder != null) {
            audioEncoder.stop();
            handler.post(callback::onAudioCaptureStopped);
        }
    }

    public Surface getInputSurface() {
        return videoEncoder != null ? videoEncoder.getInputSurface() : null;
    }

    public synchronized void startRecording(File file) throws IOException {
        muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Track indices from an earlier recording are cleared, because a new muxer numbers its own
        // tracks.
        videoTrack = audioTrack = -1;
        muxerStarted = false;
        // If the encoders have already reported their formats, the muxer starts right away;
        // otherwise onFormat starts it later.
        startMuxerIfReady();
        // A key frame is requested so that the written stream soon has a decodable picture;
        // samples that arrive before the muxer starts are not written.
        flush();
    }

    public synchronized void stopRecording() {
        if (muxer != null) {
            try {
                // A muxer that never started is only released, because stopping it would throw.
                if (muxerStarted) {
                    muxer.stop();
                }
            } finally {
                muxer.release();
                muxer = null;
                muxerStarted = false;
            }
        }
    }

    /** Returns the connection's id, or -1. */
    public int createConnection(ConnectionConfig config) {
        // Formats that are not yet known are passed as null.
        int id = connections.createConnection(config, videoFormat, audioFormat);
        flush();
        return id;
    }

    public void releaseConnection(int id) {
        connections.releaseConnection(id);
    }

    /** Restarts the stream with a key frame, so that a new output begins with a decodable picture. */
    public void flush() {
        if (videoEncoder != null) {
            videoEncoder.requestKeyFrame();
        }
    }

    public void release() {
        // Connections are released first, then the file is closed, then each encoder is stopped
        // and freed.
        connections.release();
        stopRecording();
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
    }

    private void startMuxerIfReady() {
        if (muxer == null || muxerStarted) {
            return;
        }
        boolean needVideo = mode != MODE.AUDIO_ONLY;
        boolean needAudio = mode != MODE.VIDEO_ONLY;
        // For example, AUDIO_VIDEO waits for both formats and VIDEO_ONLY waits only for the video
        // one; all tracks must be added before start().
        if ((needVideo && videoFormat == null) || (needAudio && audioFormat == null)) {
            return;
        }
        if (needVideo) {
            videoTrack = muxer.addTrack(videoFormat);
        }
        if (needAudio) {
            audioTrack = muxer.addTrack(audioFormat);
        }
        muxer.start();
        muxerStarted = true;
    }

    @Override
    public synchronized void onFormat(Encoder encoder, MediaFormat format) {
        if (encoder.isVideo()) {
            videoFormat = format;
        } else {
            audioFormat = format;
        }
        connections.onFormat(encoder.isVideo(), format);
        startMuxerIfReady();
    }

    @Override
    public synchronized void onSample(Encoder encoder, ByteBuffer data, MediaCodec.BufferInfo info) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // Codec config data goes only to the connections; the muxer gets it from the formats
            // it was given.
            connections.onCodecConfig(encoder.isVideo(), data.duplicate());
            return;
        }
        if (muxerStarted) {
            // The duplicate gives the muxer its own position and limit, leaving those of data
            // unchanged for the connections.
            muxer.writeSampleData(encoder.isVideo() ? videoTrack : audioTrack, data.duplicate(), info);
        }
        connections.onSample(encoder.isVideo(), data, info.presentationTimeUs, (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
    }

    @Override
    public void onFailed(Encoder encoder, Exception e) {
        Log.e(TAG, "encoder failed: " + e);
        // Posted to the handler because this runs on the failing encoder's thread; code 1 means
        // video and code 2 means audio.
        handler.post(() -> callback.onFail(encoder.isVideo() ? 1 : 2));
    }

    @Override
    public void notifyStateChanged(int connectionId, CONNECTION_STATE state, STATUS status) {
        Log.d(TAG, "connection " + connectionId + " " + state + " " + status);
        if (status != STATUS.SUCCESS) {
            // Every unsuccessful status, whatever the state, is reported as code 3, and this call
            // is made directly rather than posted to the handler.
            callback.onFail(3);
        }
    }

    @Override
    public void onBuffersDropped() {
        handler.post(callback::onLeaveBuffers);
    }
}
