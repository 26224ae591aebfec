/*
 * Feeds the AAC codec with PCM read from the AudioRecord on the encoder thread. Each input is
 * stamped with a time derived from the number of bytes read so far. start() begins capture before
 * starting the codec thread, and stop() and release() also stop and free the recorder.
 */
package com.vk.media.recorder.impl;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.os.SystemClock;

import java.nio.ByteBuffer;

/**
 * AAC encoder fed from the microphone.
 */
public class EncoderAudio extends Encoder {
    private final AudioRecord record;
    private final byte[] pcm;
    private final int bytesPerSecond;
    private long samplesRead;
    private long startUs;

    EncoderAudio(MediaCodec codec, AudioRecord record, int bufferSize, int sampleRate, int channelCount) {
        super(codec);
        this.record = record;
        this.pcm = new byte[bufferSize];
        // Bytes per second of 16-bit PCM; for example, 44100 Hz stereo gives 176400.
        this.bytesPerSecond = sampleRate * channelCount * 2;
    }

    @Override
    boolean isVideo() {
        return false;
    }

    @Override
    void start(Sink sink) {
        record.startRecording();
        startUs = SystemClock.elapsedRealtime() * 1000;
        super.start(sink);
    }

    @Override
    protected void feed() {
        int index = codec.dequeueInputBuffer(10000);
        if (index < 0) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        int n = record.read(pcm, 0, Math.min(pcm.length, input.remaining()));
        // On a negative read error an empty buffer is queued instead.
        if (n < 0) {
            n = 0;
        }
        input.put(pcm, 0, n);
        // samplesRead counts bytes, so after 4096 bytes at 176400 bytes per second the next buffer
        // is stamped about 23219 µs after startUs.
        long ptsUs = startUs + samplesRead * 1000000L / bytesPerSecond;
        samplesRead += n;
        codec.queueInputBuffer(index, 0, n, ptsUs, 0);
    }

    @Override
    void stop() {
        super.stop();
        record.stop();
    }

    @Override
    void release() {
        super.release();
        record.release();
    }
}
