/*
 * Maps ViewType ordinals to case numbers: SLIDER_LINK_SMALL reads 1, LIST_LINK_SMALL reads 2, and
 * every other view type reads 0, matching no case.
 */
package com.vk.catalog.core.holder;

// Ordinal lookup table for switches over CatalogBaseViewHolderFactory.ViewType.
public final class CatalogViewHolderSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[CatalogBaseViewHolderFactory.ViewType.values().length];

    static {
        $EnumSwitchMapping$0[CatalogBaseViewHolderFactory.ViewType.SLIDER_LINK_SMALL.ordinal()] = 1;
        $EnumSwitchMapping$0[CatalogBaseViewHolderFactory.ViewType.LIST_LINK_SMALL.ordinal()] = 2;
    }
}
