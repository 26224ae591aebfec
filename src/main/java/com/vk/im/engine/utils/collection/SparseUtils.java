/*
 * Helpers that copy entries between SparseArrays and collect SparseArray keys into int sets;
 * keysOf builds a new set and leaves the filling to collectKeys.
 */
package com.vk.im.engine.utils.collection;

import android.util.SparseArray;

public class SparseUtils {
    /**
     * Writes every entry of sparseArray2 into sparseArray1, so when both hold a key, the value
     * from sparseArray2 replaces the old one.
     */
    public static <T> void copyInto(SparseArray<T> sparseArray1, SparseArray<T> sparseArray2) {
        int i = 0;
        while (i < sparseArray2.size()) {
            sparseArray1.put(sparseArray2.keyAt(i), sparseArray2.valueAt(i));
            i++;
        }
    }

    public static IntSet keysOf(SparseArray<?> sparseArray) {
        IntSet intArraySet = new IntArraySet(sparseArray.size());
        collectKeys(sparseArray, intArraySet);
        return intArraySet;
    }

    /**
     * Adds keys to the given set without clearing it, so keys already in the set are kept.
     */
    public static void collectKeys(SparseArray<?> sparseArray, IntSet intSet) {
        int i = 0;
        while (i < sparseArray.size()) {
            intSet.add(sparseArray.keyAt(i));
            i++;
        }
    }
}
