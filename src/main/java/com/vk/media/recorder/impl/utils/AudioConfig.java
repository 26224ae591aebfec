package com.vk.media.recorder.impl.utils;

/**
 * Microphone capture and AAC encoding settings.
 */
public class AudioConfig {
    /** A MediaRecorder.AudioSource value. */
    public int audioSource = 1;
    public int channelCount = 1;
    public int sampleRate = 44100;
    public int bitRate = 64000;
}
