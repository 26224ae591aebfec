package com.vk.lists;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose first rows are headers. The list holds a null in each header's slot, so list
 * indices and adapter positions are the same.
 */
public abstract class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header row makes its own holder; onBindViewHolder is called for header rows too, and
     * getViewType tells them apart.
     */
    public interface Header {
        RecyclerView.ViewHolder createViewHolder(ViewGroup parent);
    }

    private final ArrayList<Header> headers = new ArrayList<>();
    private final ArrayList<T> list = new ArrayList<>();

    public void addHeader(Header header) {
        if (headers.contains(header)) {
            return;
        }
        int position = headers.size();
        headers.add(header);
        list.add(position, null);
        notifyItemInserted(position);
    }

    public void removeHeader(Header header) {
        int position = headers.indexOf(header);
        if (position < 0) {
            return;
        }
        headers.remove(position);
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void setItems(List<? extends T> items) {
        list.subList(headers.size(), list.size()).clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * 0 for an item row; a header row gets -1 minus its index.
     */
    public int getViewType(int position) {
        return position < headers.size() ? -1 - position : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return headers.get(-1 - viewType).createViewHolder(parent);
        }
        return createHolder(parent, viewType);
    }

    /**
     * Makes the holder of an item row. Subclasses that create every holder in
     * onCreateViewHolder need not override it.
     */
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("createHolder is not overridden");
    }
}
