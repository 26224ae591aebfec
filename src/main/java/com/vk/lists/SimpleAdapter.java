/*
 * Backs a RecyclerView adapter with a ListDataSet and forwards each change the data set reports as
 * the matching notify call. Item count and item lookup are read straight from the data set, so
 * they stay in step with those notifications. Implementing Clearable lets a paginated view empty
 * it when a reload fails.
 */
package com.vk.lists;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * An adapter over a {@link ListDataSet}: every change of the data set is passed on to the list.
 */
public abstract class SimpleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Clearable {
    protected final ListDataSet<T> dataSet;

    public SimpleAdapter() {
        this(new ListDataSet<T>());
    }

    public SimpleAdapter(ListDataSet<T> dataSet) {
        this.dataSet = dataSet;
        // The observer is registered here, so every change made through the data set, including
        // setItems and clear, reaches the RecyclerView.
        dataSet.registerObserver(new DataSetObserver());
    }

    public T getItemAt(int position) {
        return dataSet.getItemAt(position);
    }

    public List<T> getList() {
        return dataSet.getList();
    }

    public void setItems(List<? extends T> items) {
        dataSet.setItems(items);
    }

    @Override
    public void clear() {
        dataSet.clear();
    }

    @Override
    public int getItemCount() {
        // The count is taken from the data set and is never cached, so it matches what the
        // forwarded notifications describe.
        return dataSet.size();
    }

    private final class DataSetObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        /** A list reports one item moved at a time. */
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
