/*
 * An IntSet that stays empty: add throws, addAll throws unless given an empty collection, and
 * remove, removeAll and clear change nothing.
 */
package com.vk.im.engine.utils.collection;

/**
 * Shared empty set; adding to it throws.
 */
public class EmptySet extends EmptyIntList implements IntSet {
    @Override
    public boolean add(int value) {
        throw new UnsupportedOperationException("empty set");
    }

    @Override
    public void addAll(IntCollection values) {
        if (values.isNotEmpty()) {
            throw new UnsupportedOperationException("empty set");
        }
    }

    @Override
    public boolean remove(int value) {
        return false;
    }

    @Override
    public void removeAll(IntCollection values) {
    }

    @Override
    public boolean contains(int value) {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public int[] toArray() {
        return new int[0];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntSet && ((IntSet) o).isEmpty();
    }

    @Override
    public int hashCode() {
        // Matches Arrays.hashCode of an empty array, which is 1, so it agrees with an empty
        // IntArraySet that equals it.
        return 1;
    }
}
