package com.vk.cameraui

/**
 * The camera screen's shared types.
 */
object CameraUI {
    /** What the camera makes. */
    enum class ContentType { STORY, VIDEO, PHOTO }
}
