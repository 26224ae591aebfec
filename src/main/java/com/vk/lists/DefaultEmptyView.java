/*
 * Inflates the library's empty-list layout into itself and lets callers set its one text, either
 * as a string or as a string resource.
 */
package com.vk.lists;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The view a paginated list shows when it has loaded and holds no items.
 */
public class DefaultEmptyView extends FrameLayout {
    private final TextView text;

    public DefaultEmptyView(Context context) {
        this(context, null);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this view, so the text
        // view is found here right after.
        LayoutInflater.from(context).inflate(R.layout.view_default_list_empty, this, true);
        text = findViewById(R.id.text);
    }

    public void setText(CharSequence text) {
        this.text.setText(text);
    }

    public void setText(int textRes) {
        this.text.setText(textRes);
    }
}
