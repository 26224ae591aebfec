/*
 * Shows a paginated list in a RecyclerView and turns the PaginationHelper's calls into footer,
 * clear and emptiness changes on a wrapping adapter. Two listeners carry events back to the
 * helper. The scroll listener, added when the list view is created, converts pixel scrolls into
 * item positions. An observer on the caller's adapter reports item changes. Both forward only
 * while the helper has set its listeners; after release they are null and events are dropped.
 * Every footer call and clear does nothing until setAdapter has run.
 */
package com.vk.lists;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A paginated view whose list is a RecyclerView. The adapter given to it is wrapped in a
 * {@link PaginatedRecyclerAdapter}, which adds the loading and error footers.
 */
public class RecyclerPaginatedView extends AbstractPaginatedView {
    private RecyclerView recyclerView;
    private PaginatedRecyclerAdapter<?> adapter;
    private PaginationHelper.ItemsObserver itemsObserver;
    private PagingOnScrollListener scrollListener;
    private OnRetryClickListener footerRetryListener;
    /**
     * The providers are read only when setAdapter builds the wrapper, so they must be set before
     * that call to take effect.
     */
    private FooterLoadingViewProvider footerLoadingViewProvider = FooterLoadingViewProvider.DEFAULT;
    private FooterErrorViewProvider footerErrorViewProvider = FooterErrorViewProvider.DEFAULT;
    /**
     * The total item count at the previous scroll event; it lets the listener tell whether items
     * were added since then.
     */
    private int prevTotalItems;

    public RecyclerPaginatedView(Context context) {
        super(context);
    }

    public RecyclerPaginatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPaginatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createListView(Context context, AttributeSet attrs) {
        // The scroll listener is attached once, here, and reads the current scrollListener field
        // on each event, so the helper can replace or clear it later without touching the
        // RecyclerView.
        recyclerView = new RecyclerView(context, attrs);
        recyclerView.addOnScrollListener(new ScrollListener());
        return recyclerView;
    }

    @Override
    protected void applyLayout(LayoutType type) {
        // The layout type is not consulted; the list always uses a vertical, non-reversed linear
        // layout, which is also what the scroll listener requires.
        recyclerView.setLayoutManager(new NoPredictiveAnimationsLayoutManager(this, getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Shows the adapter's items; set it before the pagination helper is bound.
     */
    public <T extends RecyclerView.Adapter> void setAdapter(T adapter) {
        // The retry lambda reads footerRetryListener when the footer is clicked rather than when
        // the wrapper is built, so a listener set or cleared after setAdapter still applies.
        this.adapter = new PaginatedRecyclerAdapter<>(adapter, footerLoadingViewProvider, footerErrorViewProvider,
                () -> {
                    if (footerRetryListener != null) {
                        footerRetryListener.onRetryClick();
                    }
                });
        // The observer watches the caller's adapter, not the wrapper, so the helper hears about
        // changes to the data items themselves.
        adapter.registerAdapterDataObserver(new ItemsChangedObserver(this));
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * Where the error footer comes from; null shows no error footer.
     */
    public void setFooterErrorViewProvider(FooterErrorViewProvider provider) {
        this.footerErrorViewProvider = provider;
    }

    /**
     * Lets the static ItemsChangedObserver reach the private field; the value may be null before
     * binding or after release.
     */
    static PaginationHelper.ItemsObserver getItemsObserver(RecyclerPaginatedView view) {
        return view.itemsObserver;
    }

    @Override
    public void setItemsObserver(PaginationHelper.ItemsObserver observer) {
        this.itemsObserver = observer;
    }

    @Override
    public void setOnScrollListener(PagingOnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setOnFooterRetryClickListener(OnRetryClickListener listener) {
        this.footerRetryListener = listener;
    }

    @Override
    public boolean isEmpty() {
        // Only the wrapped adapter's items count, so a list that shows nothing but a footer is
        // still empty; with no adapter set the view counts as empty.
        return adapter == null || adapter.wrappedAdapter.getItemCount() == 0;
    }

    @Override
    public void showFooterLoading() {
        if (adapter != null) {
            adapter.setFooter(PaginatedRecyclerAdapter.FOOTER_LOADING);
        }
    }

    @Override
    public void showFooterError() {
        if (adapter != null) {
            adapter.setFooter(PaginatedRecyclerAdapter.FOOTER_ERROR);
        }
    }

    @Override
    public void hideFooters() {
        if (adapter != null) {
            adapter.setFooter(PaginatedRecyclerAdapter.FOOTER_NONE);
        }
    }

    /**
     * Empties the adapter if it can be emptied.
     */
    @Override
    public void clear() {
        // Adapters that do not implement Clearable keep their items.
        if (adapter != null && adapter.wrappedAdapter instanceof Clearable) {
            ((Clearable) adapter.wrappedAdapter).clear();
        }
    }

    /**
     * Turns pixel scrolling into item counts for the pagination helper.
     */
    private final class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Scrolls that arrive before the helper has bound or before an adapter is set are
            // ignored, as are scrolls under a layout manager that is not linear.
            if (scrollListener == null || adapter == null || !(manager instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            // The count comes from the wrapped adapter, so footer rows are not included in the
            // total.
            int totalItems = adapter.wrappedAdapter.getItemCount();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // A first position below zero means nothing is visible. Otherwise, with first 10 and
            // last 14, five items are visible.
            int visible = first < 0 ? 0 : last - first + 1;
            scrollListener.onScrolled(totalItems, layoutManager.getChildCount(), last, prevTotalItems, visible);
            // This is updated after the call, so the listener sees the count from the previous
            // event next to the current one.
            prevTotalItems = totalItems;
        }
    }

    /**
     * A linear layout manager without predictive item animations.
     */
    static class NoPredictiveAnimationsLayoutManager extends LinearLayoutManager {
        final RecyclerPaginatedView paginatedView;

        NoPredictiveAnimationsLayoutManager(RecyclerPaginatedView paginatedView, Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            this.paginatedView = paginatedView;
        }

        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Any observed change, whatever its range, becomes a single onItemsChanged call. The items
     * observer is optional and is null-checked before each call.
     */
    static class ItemsChangedObserver extends RecyclerView.AdapterDataObserver {
        final RecyclerPaginatedView paginatedView;

        ItemsChangedObserver(RecyclerPaginatedView paginatedView) {
            this.paginatedView = paginatedView;
        }

        public void onChanged() {
            // The observer is read again for the call because it can be cleared at any time by the
            // helper's release.
            if (RecyclerPaginatedView.getItemsObserver(this.paginatedView) != null) {
                RecyclerPaginatedView.getItemsObserver(this.paginatedView).onItemsChanged();
            }
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (RecyclerPaginatedView.getItemsObserver(this.paginatedView) != null) {
                RecyclerPaginatedView.getItemsObserver(this.paginatedView).onItemsChanged();
            }
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (RecyclerPaginatedView.getItemsObserver(this.paginatedView) != null) {
                RecyclerPaginatedView.getItemsObserver(this.paginatedView).onItemsChanged();
            }
        }
    }
}
