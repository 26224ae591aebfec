/*
 * Declares the shared contract for camera editors: the kinds of output processing (story share,
 * direct story share, save) and the view operations a presenter drives, such as background,
 * progress and foreground rendering.
 */
package com.vk.stories.editor.base;

public interface BaseCameraEditorContract {

  enum ProcessType {
    STORY_SHARE,
    STORY_SHARE_DIRECT,
    SAVE
  }

  /**
   * What an editor's presenter asks of its view.
   */
  interface EditorView {
    android.content.Context getContext();
    void setBackgroundImagePostProcessor(com.facebook.imagepipeline.request.BasePostprocessor postprocessor);
    void setBackgroundImage(android.graphics.Bitmap bitmap);
    void setBackgroundImageColor(int color);
    void setMuteButtonVisible(boolean visible);
    boolean isOverlayNeeded();
    void showProgress(long delayMs);
    void hideProgress();
    android.graphics.Bitmap renderForeground(int width, int height);
  }
}
