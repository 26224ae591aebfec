/*
 * Returns the largest of four or five ints by nesting Math.max; maxOfFive reuses maxOfFour.
 */
package com.vk.core.i;

public final class MathExt {

    public static final int maxOfFour(int i1, int i2, int i3, int i4) {
        return Math.max(Math.max(i1, i2), Math.max(i3, i4));
    }

    public static final int maxOfFive(int i1, int i2, int i3, int i4, int i5) {
        return Math.max(i1, maxOfFour(i2, i3, i4, i5));
    }
}
