/*
 * Supplies the view shown at the foot of a paging list while more items load; DEFAULT inflates a
 * stock layout for every list.
 */
package com.vk.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FooterLoadingViewProvider {
    public static final FooterLoadingViewProvider DEFAULT = new FooterLoadingViewProvider() {
        @Override
        public View createView(Context context, ViewGroup parent) {
            // Passing the parent with false gives the view the parent's layout params without
            // attaching it.
            return LayoutInflater.from(context).inflate(R.layout.view_default_list_loading, parent, false);
        }
    };

    View createView(Context context, ViewGroup viewGroup);
}
