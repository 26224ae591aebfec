/*
 * Fills a lookup table once, when the class is first loaded, for switching on a content type by
 * its ordinal.
 */
package com.vk.discover.holders;

import com.vk.dto.discover.DiscoverItem;

// Maps DiscoverItem.ContentType ordinals to switch case numbers.
public final class ContentTypeMapping {
    /**
     * Sized to the enum's value count; any constant not assigned below keeps the default 0, which
     * no case number here uses.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DiscoverItem.ContentType.values().length];

    static {
        // For example, the slot at VIDEO's ordinal holds 1 and the slot at IMAGE's holds 4.
        $EnumSwitchMapping$0[DiscoverItem.ContentType.VIDEO.ordinal()] = 1;
        $EnumSwitchMapping$0[DiscoverItem.ContentType.GIF.ordinal()] = 2;
        $EnumSwitchMapping$0[DiscoverItem.ContentType.NONE.ordinal()] = 3;
        $EnumSwitchMapping$0[DiscoverItem.ContentType.IMAGE.ordinal()] = 4;
    }
}
