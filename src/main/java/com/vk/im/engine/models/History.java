package com.vk.im.engine.models;

import com.vk.im.engine.utils.collection.IntArraySet;
import com.vk.im.engine.utils.collection.IntSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list kept by id, with whether more lies before and after it, on the server and in
 * the cache.
 */
public abstract class History<T extends WithId, H extends History<T, H>> {
    public final List<T> list;
    public final IntSet expired;
    public boolean hasHistoryBefore;
    public boolean hasHistoryBeforeCached;
    public boolean hasHistoryAfter;
    public boolean hasHistoryAfterCached;

    public History(int capacity) {
        list = new ArrayList<>(capacity);
        expired = new IntArraySet(capacity);
    }

    /** Starts empty with the flags of [copy]; subclasses merge its entries in. */
    public History(H copy) {
        this(copy.size());
        hasHistoryBefore = copy.hasHistoryBefore;
        hasHistoryBeforeCached = copy.hasHistoryBeforeCached;
        hasHistoryAfter = copy.hasHistoryAfter;
        hasHistoryAfterCached = copy.hasHistoryAfterCached;
    }

    public int size() {
        return list.size();
    }

    /** Entries of other replace ours with the same id; new ones are appended; expired ids add up. */
    public void merge(H other) {
        for (T entry : other.list) {
            int index = indexOfId(entry.getId());
            if (index >= 0) {
                list.set(index, entry);
            } else {
                list.add(entry);
            }
        }
        expired.addAll(other.expired);
    }

    private int indexOfId(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        list.clear();
        expired.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof History)) {
            return false;
        }
        History<?, ?> h = (History<?, ?>) o;
        return list.equals(h.list) && expired.equals(h.expired) && hasHistoryBefore == h.hasHistoryBefore
                && hasHistoryBeforeCached == h.hasHistoryBeforeCached && hasHistoryAfter == h.hasHistoryAfter
                && hasHistoryAfterCached == h.hasHistoryAfterCached;
    }

    @Override
    public int hashCode() {
        return list.hashCode() * 31 + expired.hashCode();
    }
}
