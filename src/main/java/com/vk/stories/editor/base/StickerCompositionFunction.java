package com.vk.stories.editor.base;

import com.airbnb.lottie.LottieComposition;

import io.reactivex.functions.Function;

/**
 * Rx map step that wraps each loaded Lottie composition in a
 * StickerEditorViewListener.StickerComposition for the sticker editor.
 */
class StickerCompositionFunction implements Function<LottieComposition, StickerEditorViewListener.StickerComposition> {

  final StickerEditorViewListener listener;

  StickerCompositionFunction(StickerEditorViewListener listener) {
    this.listener = listener;
  }

  @Override
  public StickerEditorViewListener.StickerComposition apply(LottieComposition composition) throws Exception {
    return new StickerEditorViewListener.StickerComposition(composition);
  }
}
