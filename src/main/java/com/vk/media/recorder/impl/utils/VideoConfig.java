package com.vk.media.recorder.impl.utils;

import com.vk.media.recorder.impl.Streamer;

/**
 * H.264 encoding settings.
 */
public class VideoConfig {
    /** Seconds between key frames. */
    public int keyFrameInterval = 1;
    public int bitRate = 2000000;
    public int fps = 30;
    public Streamer.VideoSize videoSize = new Streamer.VideoSize(1280, 720);
}
