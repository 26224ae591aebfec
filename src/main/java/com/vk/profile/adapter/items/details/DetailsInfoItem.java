/*
 * A profile info row holding a CharSequence. Its holder inflates getLayoutRes and, on each bind,
 * writes the item's text into the view with id android.R.id.text1.
 */
package com.vk.profile.adapter.items.details;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.profile.adapter.BaseInfoItem;

/**
 * One row of a profile's details (status, site, description …): a text in the layout of
 * {@link #getLayoutRes()}.
 */
public class DetailsInfoItem extends BaseInfoItem {

    public CharSequence text;

    /**
     * Overriding this changes both the inflated layout and the view type, because getItemType
     * returns the same value.
     */
    public int getLayoutRes() {
        return R.layout.profile_info_details_item;
    }

    @Override
    public RecyclerHolder<DetailsInfoItem> createHolder(ViewGroup parent) {
        return new RecyclerHolder<DetailsInfoItem>(getLayoutRes(), parent) {
            @Override
            protected void bindItem(DetailsInfoItem item) {
                ((TextView) itemView.findViewById(android.R.id.text1)).setText(item.text);
            }
        };
    }

    @Override
    public int getItemType() {
        // Items with the same layout therefore share one view type and recycle each other's
        // holders.
        return getLayoutRes();
    }
}
