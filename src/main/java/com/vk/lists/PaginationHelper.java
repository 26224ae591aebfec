package com.vk.lists;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a list page by page: the first page when it is bound to its view (or on reload), and the
 * next page when the user scrolls near the end. The data source makes each request and shows the
 * result; the helper keeps the offset, the loading state and what the view shows.
 */
public class PaginationHelper {

    /**
     * Makes the requests of a paginated list and consumes their results.
     */
    public interface PaginationDataSource<T> {
        /**
         * The page starting at offset.
         */
        Observable<T> loadNext(int offset, PaginationHelper helper);

        /**
         * The first page. force is true when cached data must not be used.
         */
        Observable<T> reload(PaginationHelper helper, boolean force);

        /**
         * Subscribes to a load. isReload is true for the first page, whose items replace the
         * shown ones.
         */
        void onNewData(Observable<T> observable, boolean isReload, PaginationHelper helper);
    }

    /**
     * Tells the helper about the data when the view can't: whether it is empty and whether more
     * can be loaded.
     */
    public interface DataInfoProvider {
        boolean hasMoreData();

        boolean isEmpty();
    }

    /**
     * The view that shows a paginated list and its states.
     */
    public interface PaginationView {
        void showLoading();

        void showRefreshing();

        void showList();

        void showEmpty();

        void showError(Throwable e, ErrorViewConfiguration configuration);

        void showFooterLoading();

        void showFooterError();

        void hideFooters();

        /**
         * Drops the items shown.
         */
        void clear();

        boolean isEmpty();

        void setOnRefreshListener(Runnable listener);

        void setOnRetryClickListener(OnRetryClickListener listener);

        void setOnFooterRetryClickListener(OnRetryClickListener listener);

        void setOnScrollListener(PagingOnScrollListener listener);

        void setItemsObserver(ItemsObserver observer);
    }

    /**
     * Told whenever the items of the view change.
     */
    public interface ItemsObserver {
        void onItemsChanged();
    }

    private final PaginationDataSource dataSource;
    private final PaginationView dataView;
    private final int pageSize;
    private final int loadThreshold;
    private final PreloadCallback preloadCallback;
    private final ErrorViewConfiguration errorViewConfiguration;
    private final DataInfoProvider dataInfoProvider;
    private final boolean nextFromMode;
    private final boolean clearOnReload = true;
    private int offset;
    private String nextFrom;
    private int totalCount = -1;
    private boolean canLoadMore = true;
    private boolean loading;
    private boolean failed;
    private Throwable error;
    private int preloadedUpTo = -1;
    private boolean released;

    private PaginationHelper(PaginationBuilder builder, PaginationView view) {
        this.dataSource = builder.dataSource;
        this.dataView = view;
        this.pageSize = builder.pageSize;
        this.loadThreshold = builder.preloadCount;
        this.preloadCallback = builder.preloadCallback;
        this.errorViewConfiguration = builder.errorViewConfiguration;
        this.dataInfoProvider = builder.dataInfoProvider;
        this.nextFromMode = builder.nextFromMode;
        this.offset = builder.offset;
        this.nextFrom = builder.nextFrom;
    }

    public static PaginationBuilder createWithDataSource(PaginationDataSource dataSource) {
        return new PaginationBuilder(dataSource);
    }

    /**
     * Pages are requested by offset, which advances by the page size after each page unless the
     * data source sets it itself.
     */
    public static PaginationBuilder createWithOffset(PaginationDataSource dataSource) {
        return new PaginationBuilder(dataSource);
    }

    private void bind(boolean reloadOnBind, long reloadOnBindDelay) {
        dataView.setOnRefreshListener(() -> reload(true));
        dataView.setOnRetryClickListener(() -> reload(false));
        dataView.setOnFooterRetryClickListener(this::loadNext);
        dataView.setOnScrollListener(new PaginationScrollListener(this) {
            @Override
            public void onScrolled(int totalItems, int allVisibleItems, int lastVisibleItem, int prevTotalItems, int visibleItemCount) {
                preload(lastVisibleItem, totalItems);
                super.onScrolled(totalItems, allVisibleItems, lastVisibleItem, prevTotalItems, visibleItemCount);
            }
        });
        dataView.setItemsObserver(this::updateState);
        if (!reloadOnBind) {
            updateState();
        } else if (reloadOnBindDelay > 0 && dataView instanceof android.view.View) {
            dataView.showLoading();
            ((android.view.View) dataView).postDelayed(() -> reload(false), reloadOnBindDelay);
        } else {
            reload(false);
        }
    }

    public void reload() {
        reload(false);
    }

    /**
     * Loads the first page again; force is passed to the data source.
     */
    @SuppressWarnings("unchecked")
    public void reload(boolean force) {
        if (released) {
            return;
        }
        offset = 0;
        preloadedUpTo = -1;
        canLoadMore = true;
        Observable observable = dataSource.reload(this, force);
        if (observable != null) {
            dataSource.onNewData(wrap(observable, true), true, this);
        }
    }

    public void loadNext() {
        loadNext(this, true);
    }

    @SuppressWarnings("unchecked")
    private void loadNextPage(boolean fromScroll) {
        if (released || loading || !canLoadMore()) {
            return;
        }
        Observable observable = dataSource.loadNext(offset, this);
        if (observable != null) {
            dataSource.onNewData(wrap(observable, false), false, this);
        }
    }

    /**
     * Pages reach the load transformer and the list on the main thread: a page delivered there
     * goes on at once, one from another thread is posted to it.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    @SuppressWarnings("unchecked")
    private Observable wrap(Observable observable, boolean reload) {
        return observable.observeOn(MAIN).compose((ObservableTransformer) new LoadTransformer(this, reload));
    }

    private boolean canLoadMore() {
        if (!canLoadMore || (dataInfoProvider != null && !dataInfoProvider.hasMoreData())) {
            return false;
        }
        if (nextFromMode) {
            return nextFrom != null && !nextFrom.isEmpty();
        }
        return totalCount < 0 || offset < totalCount;
    }

    private boolean isEmpty() {
        return dataInfoProvider != null ? dataInfoProvider.isEmpty() : dataView.isEmpty();
    }

    /**
     * Called when a load starts.
     */
    void onLoadStarted(boolean reload) {
        loading = true;
        if (!reload) {
            dataView.showFooterLoading();
        } else if (isEmpty()) {
            dataView.showLoading();
        } else {
            dataView.showRefreshing();
        }
    }

    /**
     * Called for each page that arrives, before the data source sees it.
     */
    void onPageLoaded() {
        offset += pageSize;
    }

    /**
     * Called when a load has ended, after the data source has shown its result.
     */
    void onLoadFinished(boolean reload) {
        loading = false;
        if (released) {
            return;
        }
        if (failed && (reload || isEmpty())) {
            dataView.hideFooters();
            dataView.showError(error, errorViewConfiguration);
        } else if (failed) {
            dataView.showFooterError();
        } else {
            updateState();
        }
    }

    private void updateState() {
        if (loading || released) {
            return;
        }
        dataView.hideFooters();
        if (isEmpty()) {
            dataView.showEmpty();
        } else {
            dataView.showList();
        }
    }

    private void preload(int lastVisibleItem, int totalItems) {
        if (preloadCallback == null) {
            return;
        }
        int last = Math.min(totalItems - 1, lastVisibleItem + loadThreshold);
        for (int i = Math.max(preloadedUpTo + 1, lastVisibleItem + 1); i <= last; i++) {
            preloadCallback.onPreload(i);
            preloadedUpTo = i;
        }
    }

    /**
     * Stops all work; the view is no longer touched.
     */
    public void release() {
        released = true;
        dataView.setOnRefreshListener(null);
        dataView.setOnRetryClickListener(null);
        dataView.setOnFooterRetryClickListener(null);
        dataView.setOnScrollListener(null);
        dataView.setItemsObserver(null);
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getNextFrom() {
        return nextFrom;
    }

    public void setNextFrom(String nextFrom) {
        this.nextFrom = nextFrom;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    static void setError(PaginationHelper helper, Throwable error) {
        helper.error = error;
    }

    static void setFailed(PaginationHelper helper, boolean failed) {
        helper.failed = failed;
    }

    static boolean shouldClearOnReload(PaginationHelper helper) {
        return helper.clearOnReload;
    }

    static PaginationView getDataView(PaginationHelper helper) {
        return helper.dataView;
    }

    static int getLoadThreshold(PaginationHelper helper) {
        return helper.loadThreshold;
    }

    static boolean canLoadMore(PaginationHelper helper) {
        return helper.canLoadMore();
    }

    static boolean isLoading(PaginationHelper helper) {
        return helper.loading;
    }

    static void loadNext(PaginationHelper helper, boolean fromScroll) {
        helper.loadNextPage(fromScroll);
    }

    /**
     * Settings of a helper; build binds it to its view.
     */
    public static class PaginationBuilder {
        private final PaginationDataSource dataSource;
        private int pageSize = 30;
        private int preloadCount = 5;
        private int offset;
        private String nextFrom;
        private boolean nextFromMode;
        private boolean reloadOnBind = true;
        private long reloadOnBindDelay;
        private PreloadCallback preloadCallback;
        private ErrorViewConfiguration errorViewConfiguration;
        private DataInfoProvider dataInfoProvider;

        PaginationBuilder(PaginationDataSource dataSource) {
            this.dataSource = dataSource;
        }

        public PaginationBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * How many items before the end the next page starts loading, and how far ahead the
         * preload callback is called.
         */
        public PaginationBuilder setPreloadCount(int preloadCount) {
            this.preloadCount = preloadCount;
            return this;
        }

        public PaginationBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Pages by a next-from token: more can be loaded while it is not empty.
         */
        public PaginationBuilder setNextFrom(String nextFrom) {
            this.nextFrom = nextFrom;
            this.nextFromMode = true;
            return this;
        }

        /**
         * Whether the first page is loaded when the helper is bound (on by default).
         */
        public PaginationBuilder setReloadOnBind(boolean reloadOnBind) {
            this.reloadOnBind = reloadOnBind;
            return this;
        }

        public PaginationBuilder setReloadOnBindDelay(long delayMs) {
            this.reloadOnBindDelay = delayMs;
            return this;
        }

        public PaginationBuilder setPreloadCallback(PreloadCallback preloadCallback) {
            this.preloadCallback = preloadCallback;
            return this;
        }

        public PaginationBuilder setErrorViewConfiguration(ErrorViewConfiguration configuration) {
            this.errorViewConfiguration = configuration;
            return this;
        }

        public PaginationBuilder setDataInfoProvider(DataInfoProvider dataInfoProvider) {
            this.dataInfoProvider = dataInfoProvider;
            return this;
        }

        public PaginationHelper build(PaginationView view) {
            PaginationHelper helper = new PaginationHelper(this, view);
            helper.bind(reloadOnBind, reloadOnBindDelay);
            return helper;
        }
    }

    static class LoadTransformer implements ObservableTransformer<Object, Object> {
        final boolean reload;
        final PaginationHelper helper;

        LoadTransformer(PaginationHelper helper, boolean reload) {
            this.helper = helper;
            this.reload = reload;
        }

        /**
         * Wraps a single load. When reload is true, a failure may also clear the items already loaded.
         */
        public ObservableSource<Object> apply(Observable<Object> upstream) {
            return upstream.doOnSubscribe(new LoadStartedConsumer(this)).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    // Resets the error state recorded by an earlier failed load.
                    PaginationHelper.setError(LoadTransformer.this.helper, null);
                    PaginationHelper.setFailed(LoadTransformer.this.helper, false);
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Existing items are dropped only for a failed reload, and only if the helper
                    // clears on reload. Appended pages that fail keep what is already shown.
                    if (LoadTransformer.this.reload && PaginationHelper.shouldClearOnReload(LoadTransformer.this.helper)) {
                        PaginationHelper.getDataView(LoadTransformer.this.helper).clear();
                    }
                    PaginationHelper.setError(LoadTransformer.this.helper, throwable);
                    PaginationHelper.setFailed(LoadTransformer.this.helper, true);
                }
            }).doOnNext(new PageLoadedConsumer(this)).doFinally(new LoadFinishedAction(this));
        }

        /**
         * When the load has ended, whether it completed, failed or was disposed.
         */
        static class LoadFinishedAction implements Action {
            final LoadTransformer transformer;

            LoadFinishedAction(LoadTransformer transformer) {
                this.transformer = transformer;
            }

            @Override
            public void run() {
                transformer.helper.onLoadFinished(transformer.reload);
            }
        }

        /**
         * On each page: the offset moves on.
         */
        static class PageLoadedConsumer implements Consumer<Object> {
            final LoadTransformer transformer;

            PageLoadedConsumer(LoadTransformer transformer) {
                this.transformer = transformer;
            }

            @Override
            public void accept(Object page) {
                transformer.helper.onPageLoaded();
            }
        }

        /**
         * On subscribe: the load has started.
         */
        static class LoadStartedConsumer implements Consumer<Disposable> {
            final LoadTransformer transformer;

            LoadStartedConsumer(LoadTransformer transformer) {
                this.transformer = transformer;
            }

            @Override
            public void accept(Disposable disposable) {
                transformer.helper.onLoadStarted(transformer.reload);
            }
        }
    }
}
