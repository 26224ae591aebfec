/*
 * Base of the audio and video encoders. start() starts the codec and a thread that, in each pass,
 * lets the subclass feed input and then drains at most one output buffer into the Sink. Format
 * changes, samples and failures all reach the sink on that thread. stop() clears running, waits up
 * to a second for the thread and stops the codec; release() also frees it.
 */
package com.vk.media.recorder.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder whose output is drained on its own thread into a sink.
 */
abstract class Encoder {
    interface Sink {
        void onFormat(Encoder encoder, MediaFormat format);

        void onSample(Encoder encoder, ByteBuffer data, MediaCodec.BufferInfo info);

        void onFailed(Encoder encoder, Exception e);
    }

    protected final MediaCodec codec;
    /**
     * Volatile because stop() writes it from another thread than the loop that reads it.
     */
    protected volatile boolean running;
    private Thread thread;
    private Sink sink;

    Encoder(MediaCodec codec) {
        this.codec = codec;
    }

    abstract boolean isVideo();

    void start(Sink sink) {
        this.sink = sink;
        codec.start();
        running = true;
        thread = new Thread(this::loop, isVideo() ? "EncoderVideo" : "EncoderAudio");
        thread.start();
    }

    /** One step of feeding input; the video encoder is fed through its surface. */
    protected void feed() throws Exception {
    }

    private void loop() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (running) {
                feed();
                // Waits at most 10000 µs, so a stop is noticed within about one wait even when no
                // output arrives.
                int index = codec.dequeueOutputBuffer(info, 10000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sink.onFormat(this, codec.getOutputFormat());
                } else if (index >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    if (data != null && info.size > 0) {
                        // The sink sees only the valid bytes, and it must finish with them before
                        // returning, because the buffer goes back to the codec right afterwards.
                        data.position(info.offset).limit(info.offset + info.size);
                        sink.onSample(this, data, info);
                    }
                    codec.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Errors raised after stop() has cleared running come from the codec stopping and are
            // not reported.
            if (running) {
                sink.onFailed(this, e);
            }
        }
    }

    void stop() {
        running = false;
        // The codec is stopped only if this encoder was started.
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException ignored) {
            }
            thread = null;
            codec.stop();
        }
    }

    void release() {
        stop();
        codec.release();
    }
}
