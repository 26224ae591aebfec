package com.vk.im.engine.utils.collection;

/**
 * Distinct ints; get(i) walks them in ascending order.
 */
public interface IntSet extends IntCollection {
    boolean add(int value);

    void addAll(IntCollection values);

    boolean remove(int value);

    void removeAll(IntCollection values);

    boolean contains(int value);

    void clear();

    int[] toArray();
}
