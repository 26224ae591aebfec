/*
 * Keeps items in an ArrayList and, after each change, sends the matching AdapterDataObserver event
 * to every registered observer, in registration order.
 */
package com.vk.lists;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items that reports each change to the registered observers, the way an adapter does.
 */
public class ListDataSet<T> implements Clearable {
    private final ArrayList<T> list = new ArrayList<>();
    private final ArrayList<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();

    public void registerObserver(RecyclerView.AdapterDataObserver observer) {
        observers.add(observer);
    }

    public List<T> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public T getItemAt(int position) {
        return list.get(position);
    }

    public void setItems(List<? extends T> items) {
        list.clear();
        list.addAll(items);
        for (RecyclerView.AdapterDataObserver o : observers) {
            // A replace is reported as one full change, not as ranges.
            o.onChanged();
        }
    }

    public void appendItems(List<? extends T> items) {
        // The inserted range starts at the old size: 3 items plus 2 new ones gives
        // onItemRangeInserted(3, 2).
        int start = list.size();
        list.addAll(items);
        for (RecyclerView.AdapterDataObserver o : observers) {
            o.onItemRangeInserted(start, items.size());
        }
    }

    public void removeAt(int position) {
        list.remove(position);
        for (RecyclerView.AdapterDataObserver o : observers) {
            o.onItemRangeRemoved(position, 1);
        }
    }

    @Override
    public void clear() {
        // The count is taken before clearing; an empty list reports a removal of 0 items.
        int count = list.size();
        list.clear();
        for (RecyclerView.AdapterDataObserver o : observers) {
            o.onItemRangeRemoved(0, count);
        }
    }
}
