package com.vk.stories.editor.base;

import com.airbnb.lottie.LottieComposition;

/**
 * Hears an animated sticker that has loaded, to place it on the editor.
 */
public interface StickerEditorViewListener {
    void onStickerLoaded(StickerComposition sticker);

    class StickerComposition {
        public final LottieComposition composition;

        public StickerComposition(LottieComposition composition) {
            this.composition = composition;
        }
    }
}
