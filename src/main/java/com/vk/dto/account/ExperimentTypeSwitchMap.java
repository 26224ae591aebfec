/*
 * Maps each Experiment.Type ordinal to a switch case number, where ANONYMOUS_POSTS gets 1 and
 * every other constant stays 0.
 */
package com.vk.dto.account;

import com.vk.dto.account.experiment.Experiment;

public final class ExperimentTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        $EnumSwitchMapping$0 = new int[Experiment.Type.values().length];
        $EnumSwitchMapping$0[Experiment.Type.ANONYMOUS_POSTS.ordinal()] = 1;
    }
}
