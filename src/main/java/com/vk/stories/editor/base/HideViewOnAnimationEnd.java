/*
 * Animator listener that sets the given view to GONE once an animation ends, so the view is hidden
 * and takes no layout space; the stored delegate is not read here.
 */
package com.vk.stories.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewOnAnimationEnd extends AnimatorListenerAdapter {
  final View view;
  final BaseCameraEditorViewAnimationsDelegate delegate;

  HideViewOnAnimationEnd(BaseCameraEditorViewAnimationsDelegate delegate, View view) {
    this.delegate = delegate;
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    view.setVisibility(View.GONE);
  }
}
