/*
 * Holds a table sized to the Deactivated enum and indexed by ordinal, where Deleted gives 1,
 * Banned gives 2 and any other value stays 0.
 */
package com.vk.profile.adapter.items.deactivated;

import com.dalsaza.lite.api.ExtendedUserProfile;

// Maps each Deactivated value to its switch branch index
public final class DeactivatedTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[ExtendedUserProfile.Deactivated.values().length];

    static {
        $EnumSwitchMapping$0[ExtendedUserProfile.Deactivated.Deleted.ordinal()] = 1;
        $EnumSwitchMapping$0[ExtendedUserProfile.Deactivated.Banned.ordinal()] = 2;
    }
}
