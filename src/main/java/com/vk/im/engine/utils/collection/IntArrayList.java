/*
 * A growable list of primitive ints kept in values[0, size), in insertion order with duplicates
 * kept. add doubles the array when it is full. equals and hashCode look only at the first size
 * slots, so two lists with the same ints but different capacities match.
 */
package com.vk.im.engine.utils.collection;

import java.util.Arrays;

public class IntArrayList implements IntList {
    private int[] values;
    private int size;

    public IntArrayList() {
        this(10);
    }

    public IntArrayList(int capacity) {
        // Capacity is clamped to at least 1, so size * 2 in add grows even a list made with
        // capacity 0.
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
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

    /**
     * Example: 1, 2, 3 joined with "," give "1,2,3".
     */
    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntArrayList)) {
            return false;
        }
        IntArrayList other = (IntArrayList) o;
        // Equal only to another IntArrayList with the same ints in the same order. An IntSet
        // holding those ints is not equal, and neither is an EmptyIntList, even when both are
        // empty.
        return Arrays.equals(Arrays.copyOf(values, size), Arrays.copyOf(other.values, other.size));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(Arrays.copyOf(values, size));
    }

    @Override
    public String toString() {
        return "[" + join(", ") + "]";
    }
}
