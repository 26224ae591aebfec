/*
 * Table from MemberType ordinal to a switch case number, filled once in the static initializer.
 */
package com.vk.im.engine.utils.enummapping;

import com.vk.im.engine.models.MemberType;

// Switch case numbers for the MemberType values.
public final class MemberTypeMapping {
    /**
     * Indexed by ordinal: USER through UNKNOWN get 1 to 4, and a constant not listed here would
     * stay 0 and match no case.
     */
    public static final int[] SWITCH_MAP = new int[MemberType.values().length];

    static {
        SWITCH_MAP[MemberType.USER.ordinal()] = 1;
        SWITCH_MAP[MemberType.EMAIL.ordinal()] = 2;
        SWITCH_MAP[MemberType.GROUP.ordinal()] = 3;
        SWITCH_MAP[MemberType.UNKNOWN.ordinal()] = 4;
    }
}
