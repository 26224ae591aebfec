package com.dalsaza.lite.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.recyclerview.CardItemDecoration;
import com.dalsaza.lite.ui.util.Segmenter;
import com.tonicartos.superslim.GridSLM;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

/**
 * A paged list whose rows come from a {@link Segmenter}. Subclasses load pages in
 * {@link #loadPage(int, int)} into {@link #items}; the next page loads when the list nears its end while
 * paging is on ({@link #setPaging(boolean)}) and more is known to exist ({@link #hasMore}). Once loaded, a
 * segmenter with no rows shows {@link #getEmptyText()} instead.
 */
public abstract class SegmenterFragment<T> extends Fragment {

    /** The list. */
    protected RecyclerView list;
    /** The items loaded so far. */
    protected final ArrayList<T> items = new ArrayList<>();
    /** The first page has come. */
    protected boolean loaded;
    /** More pages may exist. */
    protected boolean hasMore = true;
    /** Cards fill the width (narrow screens). */
    protected boolean fullWidthCards;
    /** Side padding of the list, and the spacing between cards. */
    protected int sidePadding;
    protected int cardSpacing;
    /** The load running. */
    protected Disposable loading;
    /** The screen width in dp. */
    protected int screenWidthDp;
    private final int pageSize;
    private int layoutRes;
    private boolean paging;
    private SegmenterAdapter adapter;
    private RecyclerView.ItemDecoration decoration;
    private TextView emptyView;

    public SegmenterFragment(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The layout of the screen; it holds a RecyclerView with id list. */
    protected void setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /** Turns paging on or off. */
    protected void setPaging(boolean paging) {
        this.paging = paging;
    }

    protected abstract CardItemDecoration createItemDecoration();

    protected abstract SegmenterAdapter createAdapter();

    protected abstract Segmenter getSegmenter();

    protected abstract int getSpanCount();

    /** Loads count items from offset. */
    protected abstract void loadPage(int offset, int count);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenWidthDp = Math.round(getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density);
        fullWidthCards = screenWidthDp < 600;
        View view = inflater.inflate(layoutRes, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = createAdapter();
        list.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm.findLastVisibleItemPosition() >= adapter.getItemCount() - 5) {
                    loadMore();
                }
            }
        });
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(view);
        root.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    /** The text shown when the list has loaded and its segmenter has nothing to show; null shows none. */
    protected CharSequence getEmptyText() {
        return null;
    }

    private void updateEmptyView() {
        CharSequence text = getEmptyText();
        emptyView.setText(text);
        emptyView.setVisibility(loaded && text != null && getSegmenter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded) {
            loadMore();
        }
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }

    private void loadMore() {
        if (paging && hasMore && (loading == null || loading.isDisposed())) {
            loadPage(items.size(), pageSize);
        }
    }

    /** Applies the item decoration again (after a change of mode or width). */
    protected void updateDecoration() {
        if (list == null) {
            return;
        }
        if (decoration != null) {
            list.removeItemDecoration(decoration);
        }
        decoration = createItemDecoration();
        list.addItemDecoration(decoration);
        adapter.notifyDataSetChanged();
    }

    /** Shows the loaded data. */
    protected void showData() {
        adapter.notifyDataSetChanged();
    }

    /** Goes back to the list's top. */
    protected void scrollToTop() {
        if (list != null) {
            list.scrollToPosition(0);
        }
    }

    protected SegmenterAdapter getSegmenterAdapter() {
        return adapter;
    }

    /** A page came: it is added, and paging goes on while pages are full. */
    public void onPageLoaded(ArrayList<T> page, int total) {
        items.addAll(page);
        loaded = true;
        hasMore = items.size() < total && page.size() > 0;
        loading = null;
    }

    /** Rows of the segmenter's items, each with grid layout params. */
    public abstract class SegmenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract RecyclerHolder<T> createItemHolder(ViewGroup parent);

        public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

        public abstract String getSectionName(int position, int section);

        public abstract void bindHeader(RecyclerView.ViewHolder holder, GridSLM.a_2 params, int section);

        public void bindItem(RecyclerHolder<T> holder, GridSLM.a_2 params, int section) {
        }

        /** Sets the columns of the row from the fragment's span count. */
        public void updateLayoutParams(GridSLM.a_2 params) {
            params.numColumns = getSpanCount();
        }

        @SuppressWarnings("unchecked")
        public T getItem(int position) {
            return (T) getSegmenter().getItem(position);
        }

        @Override
        public int getItemCount() {
            return getSegmenter().getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? createItemHolder(parent) : createHeaderHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridSLM.a_2 params = new GridSLM.a_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.firstPosition = 0;
            holder.itemView.setLayoutParams(params);
            if (holder instanceof RecyclerHolder && getItemViewType(position) == 0) {
                ((RecyclerHolder<T>) holder).bind(getItem(position));
                bindItem((RecyclerHolder<T>) holder, params, 0);
            } else {
                bindHeader(holder, params, 0);
            }
        }
    }
}
