/*
 * Maps info card template ordinals to switch case numbers.
 */
package com.vk.newsfeed.holders;

import com.vk.dto.newsfeed.entries.ProfilesRecommendations;

// Switch indexes for the info card templates
public final class ProfilesRecommendationsMapping {
    /**
     * Sized to hold every template; only import_ gets 1, and every other slot stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ProfilesRecommendations.InfoCard.Template.values().length];

    static {
        $EnumSwitchMapping$0[ProfilesRecommendations.InfoCard.Template.import_.ordinal()] = 1;
    }
}
