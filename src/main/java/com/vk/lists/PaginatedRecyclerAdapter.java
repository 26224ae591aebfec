/*
 * Passes every position below the wrapped adapter's count straight through. The position equal to
 * that count shows a footer row while the footer is LOADING or ERROR. Footer views come from the
 * two providers when the holder is created and are never bound afterwards; the error footer's
 * retry calls the listener given here. Changes in the wrapped adapter come back through
 * WrappedAdapterObserver with positions unchanged, because wrapped items start at 0 and the footer
 * always follows them.
 */
package com.vk.lists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the list's own adapter and adds one footer row below its items while the next page is
 * loading or has failed.
 */
public class PaginatedRecyclerAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer state as set through setFooter; of these, only NONE adds no row.
     */
    static final int FOOTER_NONE = 0;
    static final int FOOTER_LOADING = 1;
    static final int FOOTER_ERROR = 2;
    /**
     * Footer view types sit just below Integer.MAX_VALUE. A wrapped view type equal to one of them
     * would be taken for a footer in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_FOOTER_LOADING = Integer.MAX_VALUE - 1;
    private static final int VIEW_TYPE_FOOTER_ERROR = Integer.MAX_VALUE - 2;

    public final T wrappedAdapter;
    private final FooterLoadingViewProvider loadingViewProvider;
    private final FooterErrorViewProvider errorViewProvider;
    private final OnRetryClickListener footerRetryListener;
    /**
     * The footer now shown. It is changed only in setFooter, which keeps the row notifications in
     * step with it.
     */
    private int footer = FOOTER_NONE;

    public PaginatedRecyclerAdapter(T wrappedAdapter, FooterLoadingViewProvider loadingViewProvider,
                                    FooterErrorViewProvider errorViewProvider, OnRetryClickListener footerRetryListener) {
        this.wrappedAdapter = wrappedAdapter;
        this.loadingViewProvider = loadingViewProvider;
        this.errorViewProvider = errorViewProvider;
        this.footerRetryListener = footerRetryListener;
        wrappedAdapter.registerAdapterDataObserver(new WrappedAdapterObserver(this));
    }

    /**
     * FOOTER_NONE, FOOTER_LOADING or FOOTER_ERROR. An error footer is shown only when there is a
     * provider for it.
     */
    void setFooter(int footer) {
        // An error footer with no provider becomes no footer, so going from LOADING to ERROR then
        // removes the loading row.
        if (footer == FOOTER_ERROR && errorViewProvider == null) {
            footer = FOOTER_NONE;
        }
        if (this.footer == footer) {
            return;
        }
        // The footer row sits at the wrapped count, e.g. position 10 after 10 items. Going from
        // none to loading inserts it there, from loading to error changes it in place, and from
        // either to none removes it.
        boolean had = this.footer != FOOTER_NONE;
        this.footer = footer;
        int position = wrappedAdapter.getItemCount();
        if (had && footer == FOOTER_NONE) {
            notifyItemRemoved(position);
        } else if (!had) {
            notifyItemInserted(position);
        } else {
            notifyItemChanged(position);
        }
    }

    private boolean isFooter(int position) {
        // The position equal to the wrapped count is the footer only while one is set; otherwise
        // it is past the end.
        return footer != FOOTER_NONE && position == wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (footer != FOOTER_NONE ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return footer == FOOTER_LOADING ? VIEW_TYPE_FOOTER_LOADING : VIEW_TYPE_FOOTER_ERROR;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The footer row has no stable id.
        return isFooter(position) ? RecyclerView.NO_ID : wrappedAdapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER_LOADING) {
            return new FooterHolder(loadingViewProvider.createView(parent.getContext(), parent));
        }
        if (viewType == VIEW_TYPE_FOOTER_ERROR) {
            AbstractErrorView errorView = errorViewProvider.createView(parent.getContext(), parent);
            // The retry listener is attached once here, because footer holders are never bound.
            errorView.setRetryClickListener(footerRetryListener);
            return new FooterHolder(errorView);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer content is set at creation, so footer holders are not bound.
        if (!(holder instanceof FooterHolder)) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only the wrapped adapter's own holders are handed back to it on recycle.
        if (!(holder instanceof FooterHolder)) {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    /**
     * These methods forward a wrapped change without shifting positions, since wrapped item i is
     * row i here.
     */
    public void notifyWrappedChanged() {
        notifyDataSetChanged();
    }

    public void notifyWrappedRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyWrappedRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyWrappedRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    private static final class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }

    /**
     * Relays every change in the observed adapter to this adapter's wrapped-notification methods,
     * keeping the same position and count.
     */
    static class WrappedAdapterObserver extends RecyclerView.AdapterDataObserver {
        /**
         * The adapter to notify; the observer is registered on its wrapped adapter in the
         * constructor.
         */
        final PaginatedRecyclerAdapter adapter;

        WrappedAdapterObserver(PaginatedRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        public void onChanged() {
            this.adapter.notifyWrappedChanged();
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            this.adapter.notifyWrappedRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            this.adapter.notifyWrappedRangeInserted(positionStart, itemCount);
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            this.adapter.notifyWrappedRangeRemoved(positionStart, itemCount);
        }

        /**
         * A move is reported as a full change rather than as a range, so all positions are refreshed.
         */
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            this.adapter.notifyWrappedChanged();
        }
    }
}
