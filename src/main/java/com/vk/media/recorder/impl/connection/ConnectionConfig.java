package com.vk.media.recorder.impl.connection;

import com.vk.media.recorder.impl.Streamer;

/**
 * Where a connection publishes (an rtsp:// ingest url) and which tracks it sends.
 */
public class ConnectionConfig {
    public String url;
    public Streamer.MODE mode = Streamer.MODE.AUDIO_VIDEO;
}
