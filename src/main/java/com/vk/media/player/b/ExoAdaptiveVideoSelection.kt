package com.vk.media.player.b

class ExoAdaptiveVideoSelection {
    /** Picks video tracks by bandwidth: at most [maxHeight] lines while adaptive. */
    class VideoSelectionFactory(val maxHeight: Int = 1080)
}
