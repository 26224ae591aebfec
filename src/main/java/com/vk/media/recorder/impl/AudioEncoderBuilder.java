/*
 * Builds an EncoderAudio from the stored AudioConfig. It pairs an AudioRecord for 16-bit PCM
 * capture with an AAC-LC MediaCodec configured for the same rate, channel count and bitrate. Any
 * failure, including a missing config, releases whatever was already created and returns null.
 */
package com.vk.media.recorder.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.vk.media.recorder.impl.utils.AudioConfig;

/**
 * Makes the microphone AAC encoder of an audio config.
 */
public class AudioEncoderBuilder {
    private AudioConfig config;

    public void setConfig(AudioConfig config) {
        this.config = config;
    }

    /** Null when the microphone or the encoder can't be had. */
    public EncoderAudio build() {
        AudioRecord record = null;
        MediaCodec codec = null;
        try {
            int channels = config.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // At least 4096 bytes, even when the platform minimum is smaller or is a negative
            // error code; for example, a minimum of 3528 gives 4096. This size bounds both the PCM
            // buffer and each codec input.
            int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(config.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT));
            record = new AudioRecord(config.audioSource, config.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate, config.channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
            // Tells the codec the largest input it will be given, which is the size of one PCM
            // read.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return new EncoderAudio(codec, record, bufferSize, config.sampleRate, config.channelCount);
        } catch (Exception e) {
            Log.e("AudioEncoderBuilder", "can't create encoder: " + e);
            if (codec != null) {
                codec.release();
            }
            if (record != null) {
                record.release();
            }
            return null;
        }
    }
}
