/*
 * Search screen of the music attach flow, showing results from a MusicSearchResultsLoader fragment
 * that the host supplies in onCreate and releases in onDestroy. setupAdapters builds the adapters
 * once per instance, then switches the host's shared views into search mode, passes the query to
 * the loader, registers this controller as its listener and shows whichever adapter fits the
 * loader's state. setupLoader unregisters it on view teardown. Loader callbacks route back into
 * updateAdapters or append further pages, and back or clear closes the controller.
 */
package com.vk.music.attach.a;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.util.CollectionUtils;
import com.vk.lists.MergedAdapter;
import com.vk.music.attach.loaders.MusicSearchResultsLoader;
import com.vk.music.attach.state.Search;
import com.vk.music.dto.MusicSearchResult;
import com.vk.music.ui.track.MusicSelectableAdapter;
import com.vk.music.view.adapter.ViewAdapter;
import com.vk.resources.R;
import com.dalsaza.lite.functions.F1;
import com.dalsaza.lite.functions.VoidF;

public final class MyMusicSearchController extends SearchController implements MusicSearchResultsLoader.SearchResultsListener {
    /**
     * Concatenates track list, other-tracks header, other-tracks list and progress row. Being null
     * also marks that setupAdapters has not built the adapters yet.
     */
    MergedAdapter mergedAdapter;
    ViewAdapter errorAdapter;
    ViewAdapter emptyAdapter;
    ViewAdapter placeholderAdapter;
    /**
     * Single text row placed above the other-tracks list, visible only when that list has items.
     */
    ViewAdapter noResultsAdapter;
    ViewAdapter progressAdapter;
    MusicSearchResultsLoader loader;
    MusicSelectableAdapter trackAdapter;
    MusicSelectableAdapter playlistAdapter;

    /**
     * Retry action for the error adapter: shows the placeholder and reloads with the query the
     * loader already holds.
     */
    private void resetSearch() {
        getAttachHost().setAdapter(this.placeholderAdapter);
        this.loader.load();
    }

    // Shows the adapter that matches the loader's current state.
    private void updateAdapters() {
        MusicSearchResult result = this.loader.getResult();
        if (result == null) {
            if (this.loader.getError() == null) {
                // Each branch swaps adapters only when a different one is shown, so repeated
                // updates leave the current adapter in place.
                if (getAttachHost().getAdapter() != this.placeholderAdapter) {
                    getAttachHost().setAdapter(this.placeholderAdapter);
                }
            } else if (getAttachHost().getAdapter() != this.errorAdapter) {
                getAttachHost().setAdapter(this.errorAdapter);
            }
        } else {
            // Progress is hidden as soon as any result exists, empty or not.
            getAttachHost().setProgressVisible(false);
            if (result.isEmpty()) {
                if (getAttachHost().getAdapter() != this.emptyAdapter) {
                    getAttachHost().setAdapter(this.emptyAdapter);
                }
                // Returning early leaves the track adapters holding whatever items they had
                // before.
                return;
            }
            // The progress row at the end of the merged list shows only while the loader reports
            // more pages.
            this.progressAdapter.setVisible(this.loader.hasMore());
            this.trackAdapter.setItems(result.getTracks());
            // Say two tracks and three other tracks: the header row shows, the first list holds
            // two items and the second holds three.
            this.noResultsAdapter.setVisible(!CollectionUtils.isEmpty(result.getOtherTracks()));
            this.playlistAdapter.setItems(result.getOtherTracks());
            if (getAttachHost().getAdapter() != this.mergedAdapter) {
                getAttachHost().setAdapter(this.mergedAdapter);
            }
        }
    }

    public boolean onBackPressed() {
        // Reopens the Search screen collapsed, then closes the attach flow, and returns true so
        // the back press counts as handled.
        Bundle bundle = new Bundle();
        bundle.putBoolean("Search.expanded", false);
        getAttachHost().openScreen(Search.class, bundle);
        closeController();
        return true;
    }

    protected void showDefaultAdapter() {
        // Passes the current query to the loader before loading, unlike resetSearch which reuses
        // the loader's own query.
        getAttachHost().setAdapter(this.placeholderAdapter);
        this.loader.setQuery(getQuery());
        this.loader.load();
    }

    protected void closeSearch() {
        closeController();
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Search.expanded", false);
        getAttachHost().openScreen(Search.class, bundle);
        closeController();
    }

    @Override
    protected void onClearClicked() {
        super.onClearClicked();
        closeController();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        this.loader.load();
    }

    public void onSearchQueryChanged(MusicSearchResultsLoader musicSearchResultsLoader, String str) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Being retained, this instance and its fields, including loader and adapters, survive
        // recreation of the host, so onCreate and onDestroy do not run again then and
        // setupAdapters skips rebuilding.
        setRetainInstance(true);
        // The loader comes from the host here and is released in onDestroy. It is null outside that span.
        this.loader = (MusicSearchResultsLoader) getAttachHost().obtainFragment(MusicSearchResultsLoader.class, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts a load on each start, using whatever query the loader holds.
        this.loader.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference before releasing, so nothing here uses the loader once the host
        // frees it.
        this.loader = null;
        getAttachHost().releaseFragment(MusicSearchResultsLoader.class);
    }

    @Override
    protected void setupLoader() {
        super.setupLoader();
        // Pairs with addListener in setupAdapters, so loader callbacks reach this controller only
        // while its view exists.
        this.loader.removeListener(this);
    }

    @Override
    protected void setupAdapters(Bundle bundle) {
        super.setupAdapters(bundle);
        // Built only on the first call for this instance; later view creations reuse the same
        // adapters and their items.
        if (this.mergedAdapter == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            this.trackAdapter = MusicAdapterHelper.createTrackAdapter(inflater, getAttachHost(), 2);
            this.noResultsAdapter = new ViewAdapter(new F1<View, ViewGroup>() {
                @Override
                public View invoke(ViewGroup viewGroup) {
                    TextView textView = (TextView) inflater.inflate(2131493505, viewGroup, false);
                    textView.setText(2131822187);
                    return textView;
                }
            }, 1);
            this.playlistAdapter = MusicAdapterHelper.createTrackAdapter(inflater, getAttachHost(), 3);
            this.progressAdapter = MusicAdapterHelper.createProgressAdapter(inflater, 4);
            this.errorAdapter = MusicAdapterHelper.createErrorAdapter(inflater, new VoidF() {
                public void invoke() {
                    MyMusicSearchController.this.resetSearch();
                }
            });
            this.emptyAdapter = MusicAdapterHelper.createEmptyAdapter(inflater);
            this.placeholderAdapter = MusicAdapterHelper.createPlaceholderAdapter(inflater);
            // This order fixes the on-screen order: tracks, header, other tracks, then the
            // progress row.
            this.mergedAdapter = MergedAdapter.of(new RecyclerView.Adapter[]{this.trackAdapter, this.noResultsAdapter, this.playlistAdapter, this.progressAdapter});
            this.mergedAdapter.setHasStableIds(true);
        }
        getAttachHost().getBackButton().setImageResource(R.drawable.ic_back_24);
        getAttachHost().getClearButton().setImageResource(2131232522);
        // 8 is View.GONE and 0 is View.VISIBLE: the title is hidden and the search field shown in
        // its place.
        getAttachHost().getTitleView().setVisibility(8);
        getAttachHost().getSearchField().setVisibility(0);
        getAttachHost().getSearchField().setHint(2131822207);
        // Query and listener are set before updateAdapters, so the first shown adapter reflects
        // the loader's current state.
        this.loader.setQuery(getQuery());
        this.loader.addListener(this);
        updateAdapters();
    }

    @Override
    public void onLoaderUpdated(MusicSearchResultsLoader musicSearchResultsLoader) {
        updateAdapters();
    }

    /**
     * Appends a further page to both lists rather than replacing them as updateAdapters does;
     * empty lists in the page are skipped.
     */
    public void onResultsLoaded(MusicSearchResultsLoader musicSearchResultsLoader, MusicSearchResult musicSearchResult) {
        if (!CollectionUtils.isEmpty(musicSearchResult.getTracks())) {
            this.trackAdapter.addItems(musicSearchResult.getTracks());
        }
        if (!CollectionUtils.isEmpty(musicSearchResult.getOtherTracks())) {
            this.playlistAdapter.addItems(musicSearchResult.getOtherTracks());
        }
        this.progressAdapter.setVisible(musicSearchResultsLoader.hasMore());
    }

    public void onLoadError(MusicSearchResultsLoader musicSearchResultsLoader, String str) {
        // The message is unused; updateAdapters shows the error adapter only while the loader has
        // no result.
        updateAdapters();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Requests the next page only when the loader reports more, so reaching the end of the
        // list after the last page does nothing.
        if (this.loader.hasMore()) {
            this.loader.loadMore();
        }
    }
}
