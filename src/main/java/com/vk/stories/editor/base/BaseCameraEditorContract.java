package com.vk.stories.editor.base;

public interface BaseCameraEditorContract {

  /**
   * How process() finishes: share to a story, share directly, or save to the gallery.
   */
  enum ProcessType {
    STORY_SHARE,
    STORY_SHARE_DIRECT,
    SAVE
  }
}
