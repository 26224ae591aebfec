/*
 * Inflates the default error layout into itself and sends retry-button clicks through
 * RetryClickListener. The listener calls retry only when 400 ms have passed since the last
 * accepted click. The listener holds the view and uses its package-private lastClickTimestamp
 * directly.
 */
package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class DefaultErrorView extends AbstractErrorView {
    /**
     * When the last retry by click finished; see RetryClickListener.
     */
    long lastClickTimestamp;
    private final TextView message;
    private final View retryButton;

    public DefaultErrorView(Context context) {
        this(context, null);
    }

    public DefaultErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view adds the layout's children here, which the findViewById calls
        // below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_default_list_error, this, true);
        message = findViewById(R.id.error_text);
        retryButton = findViewById(R.id.error_button);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    @Override
    public void setRetryBtnVisible(boolean visible) {
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    static class RetryClickListener implements View.OnClickListener {
        final DefaultErrorView errorView;

        RetryClickListener(DefaultErrorView errorView) {
            this.errorView = errorView;
        }

        @Override
        public void onClick(View v) {
            // ignore repeated clicks within 400 ms
            if (System.currentTimeMillis() - this.errorView.lastClickTimestamp >= 400) {
                this.errorView.retry();
                // Set after retry returns. Since the field starts at 0, the first click always
                // passes, and a click at 300 ms after that is ignored.
                this.errorView.lastClickTimestamp = System.currentTimeMillis();
            }
        }
    }
}
