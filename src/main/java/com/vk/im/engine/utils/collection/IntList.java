package com.vk.im.engine.utils.collection;

/**
 * Ints in insertion order; duplicates are kept.
 */
public interface IntList extends IntCollection {
}
