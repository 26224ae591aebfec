package com.vk.lists;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An adapter with header rows among its items: at the top, or after a given number of items
 * ({@link #setHeaderPosition}). The list holds a null in each header's slot, so list indices and
 * adapter positions are the same.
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
    /** Every header ever added; a header's view type is -1 minus its index here. */
    private final ArrayList<Header> types = new ArrayList<>();
    /** Headers that stand after this many items instead of at the top. */
    private final HashMap<Header, Integer> positions = new HashMap<>();
    private final ArrayList<T> items = new ArrayList<>();
    private final ArrayList<T> list = new ArrayList<>();
    /** The header of each row; null for an item row. */
    private final ArrayList<Header> rows = new ArrayList<>();

    public void addHeader(Header header) {
        if (headers.contains(header)) {
            return;
        }
        headers.add(header);
        if (!types.contains(header)) {
            types.add(header);
        }
        layout();
        notifyItemInserted(rows.indexOf(header));
    }

    public void removeHeader(Header header) {
        int position = rows.indexOf(header);
        if (!headers.remove(header)) {
            return;
        }
        layout();
        notifyItemRemoved(position);
    }

    /** Puts the header's row after the first itemsBefore items. */
    public void setHeaderPosition(Header header, int itemsBefore) {
        positions.put(header, itemsBefore);
        layout();
        notifyDataSetChanged();
    }

    public void setItems(List<? extends T> items) {
        this.items.clear();
        for (T item : items) {
            if (item != null) {
                this.items.add(item);
            }
        }
        layout();
        notifyDataSetChanged();
    }

    private void layout() {
        list.clear();
        rows.clear();
        for (Header header : headers) {
            if (!positions.containsKey(header)) {
                slot(header, null);
            }
        }
        for (int i = 0; i <= items.size(); i++) {
            for (Header header : headers) {
                Integer position = positions.get(header);
                if (position != null && Math.min(position, items.size()) == i) {
                    slot(header, null);
                }
            }
            if (i < items.size()) {
                slot(null, items.get(i));
            }
        }
    }

    private void slot(Header header, T item) {
        rows.add(header);
        list.add(item);
    }

    public ArrayList<T> getList() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /** The header of a row; null for an item row. */
    public Header getHeader(int position) {
        return rows.get(position);
    }

    /**
     * 0 for an item row; a header row gets -1 minus the header's index among all headers added.
     */
    public int getViewType(int position) {
        Header header = rows.get(position);
        return header == null ? 0 : -1 - types.indexOf(header);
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
            return types.get(-1 - viewType).createViewHolder(parent);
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
