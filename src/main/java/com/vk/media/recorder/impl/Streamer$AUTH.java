package com.vk.media.recorder.impl;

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
