/*
 * Static helpers for building int collections. The of-overloads turn a single int or Number, a
 * Collection or a Sequence into a new IntArrayList, and toIntArraySet does the same into a set.
 * partition splits a collection into fixed-size chunks. The empty list and set are two shared
 * static instances, not new objects.
 */
package com.vk.im.engine.utils.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;

public class IntCollectionUtils {
    private static final IntList EMPTY_LIST = new EmptyIntList();
    private static final IntSet EMPTY_SET = new EmptySet();

    public static IntArrayList of(int element) {
        IntArrayList intArrayList = new IntArrayList(1);
        intArrayList.add(element);
        return intArrayList;
    }

    /**
     * The value is narrowed by intValue, so a fraction is dropped and a long outside the int range
     * wraps.
     */
    public static <T extends Number> IntArrayList of(T element) {
        IntArrayList intArrayList = new IntArrayList(1);
        intArrayList.add(element.intValue());
        return intArrayList;
    }

    public static IntArrayList of(Collection<? extends Number> collection) {
        // Presized to collection.size(); a null element throws NullPointerException when intValue
        // is called on it.
        IntArrayList intArrayList = new IntArrayList(collection.size());
        for (Number number : collection) {
            intArrayList.add(number.intValue());
        }
        return intArrayList;
    }

    public static <T extends Number> IntArrayList of(Sequence<T> sequence) {
        // A Sequence has no known size, so the list starts at its default capacity and grows as
        // elements arrive.
        IntArrayList intArrayList = new IntArrayList();
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            intArrayList.add(((Number) iterator.next()).intValue());
        }
        return intArrayList;
    }

    /**
     * Returns the same shared instance on every call, so any change made through it would be seen
     * by all callers.
     */
    public static IntSet emptySet() {
        return EMPTY_SET;
    }

    // Splits the collection into consecutive lists of at most chunkSize elements.
    public static List<IntArrayList> partition(IntCollection intCollection, int chunkSize) {
        // An empty input returns the immutable Collections.emptyList(), while a non-empty one
        // returns a new mutable ArrayList.
        if (intCollection.isEmpty()) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList();
        IntArrayList intArrayList = null;
        // Example: five ids with chunkSize 2 give [a,b], [c,d], [e]. A chunk opens only when the
        // next element arrives, so no empty trailing chunk is created. A chunkSize of 0 or less
        // puts each element in its own chunk, because a size of 1 already meets the bound.
        for (int i = 0; i < intCollection.size(); i++) {
            int d = intCollection.get(i);
            if (intArrayList == null) {
                intArrayList = new IntArrayList();
                arrayList.add(intArrayList);
            }
            intArrayList.add(d);
            if (intArrayList.size() >= chunkSize) {
                intArrayList = null;
            }
        }
        return arrayList;
    }

    /**
     * Each element is narrowed by intValue, as in the of-overloads, and the set is presized to the
     * collection size.
     */
    public static <N extends Number> IntArraySet toIntArraySet(Collection<N> collection) {
        IntArraySet intArraySet = new IntArraySet(collection.size());
        for (N number : collection) {
            intArraySet.add(number.intValue());
        }
        return intArraySet;
    }

    public static IntList emptyList() {
        return EMPTY_LIST;
    }
}
