package com.vk.lists;

import android.view.View;

/**
 * Retries on click. The timestamp is stored only after retry() returns, so the 400 ms window
 * starts when the retry finishes.
 */
class DefaultErrorView$1 implements View.OnClickListener {
    final DefaultErrorView errorView;

    DefaultErrorView$1(DefaultErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 400 ms
        if (System.currentTimeMillis() - this.errorView.lastClickTimestamp >= 400) {
            this.errorView.retry();
            this.errorView.lastClickTimestamp = System.currentTimeMillis();
        }
    }
}
