/*
 * SLIDER maps to case 1, LARGE_SLIDER to 2, DOUBLE_STACKED_SLIDER to 3; any other Layout ordinal
 * stays 0 and matches no case.
 */
package com.vk.catalog.core.model;

// Ordinal lookup table for switches over BlockLayout.Layout.
public final class BlockLayoutSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[BlockLayout.Layout.values().length];

    static {
        $EnumSwitchMapping$0[BlockLayout.Layout.SLIDER.ordinal()] = 1;
        $EnumSwitchMapping$0[BlockLayout.Layout.LARGE_SLIDER.ordinal()] = 2;
        $EnumSwitchMapping$0[BlockLayout.Layout.DOUBLE_STACKED_SLIDER.ordinal()] = 3;
    }
}
