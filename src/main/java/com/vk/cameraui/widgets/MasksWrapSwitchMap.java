/*
 * Holds three ordinal tables that each set only Voip to case 1; every other MasksCatalogType
 * ordinal reads 0 and so matches no case.
 */
package com.vk.cameraui.widgets;

// Ordinal lookup tables for switches over MasksCatalogType.
public final class MasksWrapSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[MasksWrap.MasksCatalogType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[MasksWrap.MasksCatalogType.Voip.ordinal()] = 1;
        // Allocated here, unlike table 0, but filled with the same single Voip entry.
        $EnumSwitchMapping$1 = new int[MasksWrap.MasksCatalogType.values().length];
        $EnumSwitchMapping$1[MasksWrap.MasksCatalogType.Voip.ordinal()] = 1;
        $EnumSwitchMapping$2 = new int[MasksWrap.MasksCatalogType.values().length];
        $EnumSwitchMapping$2[MasksWrap.MasksCatalogType.Voip.ordinal()] = 1;
    }
}
