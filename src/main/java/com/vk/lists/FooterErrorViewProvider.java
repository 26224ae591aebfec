/*
 * Makes a list footer's error view; DEFAULT returns a new DefaultErrorView and ignores parent.
 */
package com.vk.lists;

import android.content.Context;
import android.view.ViewGroup;

public interface FooterErrorViewProvider {
    FooterErrorViewProvider DEFAULT = (context, parent) -> new DefaultErrorView(context);

    AbstractErrorView createView(Context context, ViewGroup parent);
}
