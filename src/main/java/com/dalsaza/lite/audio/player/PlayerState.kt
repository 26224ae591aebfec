/*
 * A Player starts IDLE and, in the code shown, never returns to it.
 */
package com.dalsaza.lite.audio.player

enum class PlayerState {
    IDLE, PLAYING, PAUSED, STOPPED
}
