package com.vk.im.engine.utils.collection;

/**
 * Read-only view of primitive ints, indexed from 0.
 */
public interface IntCollection {
    int size();

    int get(int index);

    boolean isEmpty();

    boolean isNotEmpty();
}
