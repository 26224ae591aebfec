/*
 * Fills a table, indexed by Preference.Type ordinal, once in a static initializer, giving values 1
 * to 6 to the six listed constants. The slot of any constant not listed there stays 0.
 */
package com.vk.core.preference;

/**
 * Maps {@link Preference.Type} ordinals to switch case indices.
 */
public final class PreferenceTypeMapping {

    /**
     * The table is sized to the full count of Preference.Type constants, so every ordinal is a
     * valid index.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[Preference.Type.values().length];

    static {
        $EnumSwitchMapping$0[Preference.Type.Boolean.ordinal()] = 1;
        $EnumSwitchMapping$0[Preference.Type.Number.ordinal()] = 2;
        $EnumSwitchMapping$0[Preference.Type.String.ordinal()] = 3;
        $EnumSwitchMapping$0[Preference.Type.StringSet.ordinal()] = 4;
        $EnumSwitchMapping$0[Preference.Type.NumberArray.ordinal()] = 5;
        $EnumSwitchMapping$0[Preference.Type.Float.ordinal()] = 6;
    }
}
