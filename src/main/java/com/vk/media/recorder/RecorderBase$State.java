package com.vk.media.recorder;

/**
 * Recorder lifecycle. IDLE means no streamer exists, and prepare() only proceeds from IDLE.
 */
enum State
{
    IDLE,
    PREPARING,
    PREPARED,
    RECORDING
}
