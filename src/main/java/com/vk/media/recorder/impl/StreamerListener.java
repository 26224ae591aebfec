package com.vk.media.recorder.impl;

import android.os.Handler;

/**
 * Receives a streamer's notifications on its handler.
 */
public interface StreamerListener {
    Handler getHandler();
}
