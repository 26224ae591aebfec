/*
 * A details info item that reports the community details layout as its layout resource, fixed when
 * the item is constructed.
 */
package com.vk.profile.adapter.items.community;

import com.vk.profile.adapter.items.details.DetailsInfoItem;
import com.dalsaza.lite.R;

public final class CommunityDetailsItem extends DetailsInfoItem {
    private final int layoutResId = R.layout.community_details_info_layout_item;

    public int getLayoutRes() {
        return this.layoutResId;
    }
}
