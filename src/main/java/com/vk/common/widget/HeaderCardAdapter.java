/*
 * Lays out one list as the top headers, then the items, then the bottom headers, and maps each
 * adapter position to a header or an item index. Header views sit inside a plain FrameLayout
 * holder, while the subclass creates and binds the item rows. Visibility and top or bottom
 * placement are read again at every lookup, so a change to them takes effect once the adapter is
 * notified.
 */
package com.vk.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items between header blocks: the visible headers marked as top come first, then the
 * items, then the visible bottom ones. Headers share one view type; items get their block's type.
 */
public abstract class HeaderCardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A block shown above or below the items. */
    public abstract static class Header {
        /**
         * Created on first use, then reused in whichever frame shows the header.
         */
        private View view;

        public boolean isVisible() {
            return true;
        }

        public boolean isBottom() {
            return false;
        }

        protected abstract View createView(Context context);

        protected void bind(View view) {
        }

        View getView(Context context) {
            if (view == null) view = createView(context);
            return view;
        }
    }

    private final List<Header> headers = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    public void addHeader(Header header) {
        // Each change notifies the whole list, since the positions of the rows below it shift.
        headers.add(header);
        notifyDataSetChanged();
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void addItems(List<? extends T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    private List<Header> visible(boolean bottom) {
        List<Header> out = new ArrayList<>();
        for (Header h : headers) if (h.isVisible() && h.isBottom() == bottom) out.add(h);
        return out;
    }

    private Header headerAt(int position) {
        List<Header> top = visible(false);
        if (position < top.size()) return top.get(position);
        // Example: 2 top headers, 3 items and 1 bottom header give 6 rows; position 5 gives i = 5
        // - 2 - 3 = 0, the first bottom header, while positions 2 to 4 give a negative i and so
        // null, meaning an item.
        int i = position - top.size() - items.size();
        return i >= 0 ? visible(true).get(i) : null;
    }

    /** The item at an adapter position, null for a header. */
    public T getItem(int position) {
        // Positions are adapter positions, so the top headers are subtracted first; with 2 top
        // headers, position 2 is item 0.
        int i = position - visible(false).size();
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    @Override
    public int getItemCount() {
        return visible(false).size() + items.size() + visible(true).size();
    }

    @Override
    public int getItemViewType(int position) {
        // The subclass gets the adapter position, not the item index.
        return headerAt(position) != null ? getHeaderItemViewType() : getBlockViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getHeaderItemViewType()) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Header h = headerAt(position);
        if (h == null) {
            // This is also the adapter position; getItem turns it into the item.
            onBindItemViewHolder(holder, position);
            return;
        }
        FrameLayout frame = (FrameLayout) holder.itemView;
        View v = h.getView(frame.getContext());
        // A recycled holder may get another header, or this header's view may still sit in another
        // frame. A view can have only one parent, so it is detached and the frame emptied before
        // it is added.
        if (v.getParent() != frame) {
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            frame.removeAllViews();
            frame.addView(v);
        }
        h.bind(v);
    }

    public abstract int getHeaderItemViewType();

    public abstract int getBlockViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
