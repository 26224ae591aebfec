package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a paginated list shows when a load fails: a message and, if allowed, a retry action.
 */
public abstract class AbstractErrorView extends FrameLayout {
    private OnRetryClickListener retryClickListener;

    public AbstractErrorView(Context context) {
        super(context);
    }

    public AbstractErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }

    public void retry() {
        if (retryClickListener != null) {
            retryClickListener.onRetryClick();
        }
    }

    public abstract void setMessage(CharSequence message);

    public abstract void setRetryBtnVisible(boolean visible);
}
