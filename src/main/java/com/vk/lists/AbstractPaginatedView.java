/*
 * Stacks a pull-to-refresh layout holding the subclass's list view under three state views
 * (loading, error, empty) in one FrameLayout, and shows one of them at a time through show. The
 * state views come from overridable factory methods called in the constructor, so an override runs
 * before a subclass's own fields are set. Pulls go to the listener set through
 * setOnRefreshListener. Retry clicks on the error view go to the one set through
 * setOnRetryClickListener.
 */
package com.vk.lists;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows a list in one of its states: loading, the items, empty, or an error. The list sits in a
 * pull-to-refresh layout.
 */
public abstract class AbstractPaginatedView extends FrameLayout implements PaginationHelper.PaginationView {

    public enum LayoutType {
        LINEAR
    }

    /**
     * Told about state changes of the view; the defaults do nothing.
     */
    public static class UiStateCallbacks {
        public void showError(Throwable e) {
        }
    }

    /**
     * Applies a chosen layout type to the view.
     */
    public class LayoutBuilder {
        private final LayoutType type;

        LayoutBuilder(LayoutType type) {
            this.type = type;
        }

        /**
         * Nothing changes until build() passes the stored type to applyLayout.
         */
        public void build() {
            applyLayout(type);
        }
    }

    protected final SwipeRefreshLayout swipeRefreshLayout;
    private final View loadingView;
    private final AbstractErrorView errorView;
    private final View emptyView;
    private UiStateCallbacks uiStateCallbacks;
    /**
     * Run on each pull. When null, the pull only stops the spinner.
     */
    private Runnable onRefreshListener;

    public AbstractPaginatedView(Context context) {
        this(context, null);
    }

    public AbstractPaginatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractPaginatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(createListView(context, attrs), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // SwipeRefreshLayout keeps spinning until setRefreshing(false), so a pull with no listener
        // is ended at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (onRefreshListener != null) {
                onRefreshListener.run();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the refresh layout, the state views draw above it. The loading view is the
        // one shown first.
        loadingView = addState(createLoadingView(context, attrs));
        // addState returns View, so the error view is cast back to its declared type.
        errorView = (AbstractErrorView) addState(createErrorView(context, attrs));
        emptyView = addState(createEmptyView(context, attrs));
        show(loadingView);
    }

    private View addState(View view) {
        // A view without layout params gets full width, its own height and centring. The default
        // loading view sets its own params and keeps them.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        addView(view);
        return view;
    }

    /**
     * Makes the view that holds the items.
     */
    protected abstract View createListView(Context context, AttributeSet attrs);

    /**
     * Sets the layout of the items.
     */
    protected abstract void applyLayout(LayoutType type);

    /**
     * The default loading state is a centred ProgressBar at its natural size.
     */
    public View createLoadingView(Context context, AttributeSet attrs) {
        ProgressBar progress = new ProgressBar(context);
        progress.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progress;
    }

    public AbstractErrorView createErrorView(Context context, AttributeSet attrs) {
        return new DefaultErrorView(context, attrs);
    }

    public View createEmptyView(Context context, AttributeSet attrs) {
        return new DefaultEmptyView(context, attrs);
    }

    /**
     * Returns a builder; the layout changes only when build() is called on it.
     */
    public LayoutBuilder setLayoutType(LayoutType type) {
        return new LayoutBuilder(type);
    }

    public View getLoadingView() {
        return loadingView;
    }

    public AbstractErrorView getErrorView() {
        return errorView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Null is allowed; showError then skips the callback.
     */
    public void setUiStateCallbacks(UiStateCallbacks callbacks) {
        this.uiStateCallbacks = callbacks;
    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Shows one state view, or the list when state is null, and ends a pull-to-refresh.
     */
    private void show(View state) {
        // Every state switch stops any pull-to-refresh spinner. For example, show(emptyView)
        // leaves only the empty view visible, while show(null) hides all three state views and
        // shows the list.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(state == null ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == errorView ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRefreshing() {
        // show(null) clears the spinner, so it is turned on again afterwards; the reverse order
        // would leave no spinner.
        show(null);
        swipeRefreshLayout.setRefreshing(true);
    }

    public void showList() {
        show(null);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    /**
     * Shows the error view with the text and retry button that the configuration gives for e;
     * without a configuration, the default text and a retry button.
     */
    @Override
    public void showError(Throwable e, ErrorViewConfiguration configuration) {
        if (configuration != null) {
            errorView.setMessage(configuration.getErrorText(e));
            errorView.setRetryBtnVisible(configuration.shouldShowRetry(e));
        } else {
            errorView.setMessage(getContext().getString(R.string.liblists_err_text));
            errorView.setRetryBtnVisible(true);
        }
        showError();
        // The callbacks hear of the error only after the error view is already showing.
        if (uiStateCallbacks != null) {
            uiStateCallbacks.showError(e);
        }
    }

    @Override
    public void setOnRefreshListener(Runnable listener) {
        this.onRefreshListener = listener;
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        errorView.setRetryClickListener(listener);
    }
}
