/*
 * Holds no ints: size is 0, isEmpty is true, isNotEmpty is false, and get throws
 * IndexOutOfBoundsException for every index, 0 included.
 */
package com.vk.im.engine.utils.collection;

/**
 * Always empty; get throws for every index.
 */
public class EmptyIntList implements IntList {
    @Override
    public int size() {
        return 0;
    }

    @Override
    public int get(int index) {
        throw new IndexOutOfBoundsException("empty list");
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isNotEmpty() {
        return false;
    }
}
