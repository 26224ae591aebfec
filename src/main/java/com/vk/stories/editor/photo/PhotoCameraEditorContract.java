/*
 * Contract between the photo editor's view and its presenter: the view shows an image and exposes
 * sticker drawing state, while the presenter loads content, shares it as a story (optionally
 * direct) or saves it.
 */
package com.vk.stories.editor.photo;

import android.graphics.Bitmap;

import com.vk.attachpicker.stickers.StickersDrawingState;
import com.vk.stories.editor.base.BaseCameraEditorContract;

public interface PhotoCameraEditorContract {

  interface PhotoEditorView extends BaseCameraEditorContract.EditorView {
    void setImage(Bitmap image);
    StickersDrawingState getContentDrawingState();
  }

  enum ContentType {
    PHOTO,
    STORY
  }

  interface PhotoEditorPresenter {
    void loadContent();
    void shareStory(boolean directShare);
    void save();
  }
}
