/*
 * Stores distinct ints in ascending order in values[0, size) of one growable array. add and remove
 * find the slot with Arrays.binarySearch over that prefix and shift the tail with
 * System.arraycopy, so each costs time linear in size, while contains is logarithmic. Slots past
 * size may keep stale ints, but every search, get and copy is bounded by size.
 */
package com.vk.im.engine.utils.collection;

import java.util.Arrays;

/**
 * Keeps its ints sorted in one array, so contains is a binary search.
 */
public class IntArraySet implements IntSet {
    private int[] values;
    private int size;

    public IntArraySet() {
        this(10);
    }

    public IntArraySet(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    public IntArraySet(IntSet copyFrom) {
        this(copyFrom.size());
        addAll(copyFrom);
    }

    public static IntArraySet fromArray(int[] array) {
        // A null array gives an empty set. Duplicates collapse, so {3, 1, 3} gives [1, 3].
        IntArraySet set = new IntArraySet(array == null ? 0 : array.length);
        if (array != null) {
            for (int value : array) {
                set.add(value);
            }
        }
        return set;
    }

    @Override
    public boolean add(int value) {
        int pos = Arrays.binarySearch(values, 0, size, value);
        if (pos >= 0) {
            return false;
        }
        // For a missing value binarySearch returns -(insertion point) - 1. For [2, 5, 9] and 7 it
        // returns -3, which gives pos 2, so 9 shifts right and 7 goes between 5 and 9.
        pos = -pos - 1;
        // The constructors keep capacity at least 1, so doubling a full array always adds room.
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(values, pos, values, pos + 1, size - pos);
        values[pos] = value;
        size++;
        return true;
    }

    @Override
    public void addAll(IntCollection other) {
        for (int i = 0; i < other.size(); i++) {
            add(other.get(i));
        }
    }

    @Override
    public boolean remove(int value) {
        int pos = Arrays.binarySearch(values, 0, size, value);
        if (pos < 0) {
            return false;
        }
        // Shifts the tail left over the removed slot. The old last slot keeps a stale copy beyond
        // size.
        System.arraycopy(values, pos + 1, values, pos, size - pos - 1);
        size--;
        return true;
    }

    @Override
    public void removeAll(IntCollection other) {
        for (int i = 0; i < other.size(); i++) {
            remove(other.get(i));
        }
    }

    @Override
    public boolean contains(int value) {
        return Arrays.binarySearch(values, 0, size, value) >= 0;
    }

    @Override
    public void clear() {
        size = 0;
    }

    @Override
    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public boolean isNotEmpty() {
        return size != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntSet)) {
            return false;
        }
        // Equal to any IntSet whose toArray gives the same ints in the same order, so an empty set
        // here equals an EmptySet.
        return Arrays.equals(toArray(), ((IntSet) o).toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toArray());
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }
}
