/*
 * Runs the music picker's first screen: it fills a selectable adapter from the host's shared music
 * loader, shows the search field in place of the title, and opens MyMusicSearchController with the
 * trimmed query once the user types something that isn't blank. One loader listener pushes fresh
 * items into the adapter and hides the progress, and onDetach removes that listener. Refresh and
 * load-more go straight to the same loader.
 */
package com.vk.music.attach.state;

import android.os.Bundle;
import android.view.View;

import com.dalsaza.lite.R;
import com.vk.music.attach.a.AttachMusicController;
import com.vk.music.attach.a.MyMusicSearchController;
import com.vk.music.attach.a.SearchController;
import com.vk.music.attach.loaders.MusicLoader;
import com.vk.music.ui.track.MusicSelectableAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The picker's first screen: the user's tracks to tick, with the search field above them. Typing
 * a query opens the search controller. "Search.expanded" puts the focus into the search field.
 */
public final class Search extends AttachMusicController {
    private MusicSelectableAdapter adapter;
    /**
     * The exact instance given to addListener, kept so onDetach can hand the same object to
     * removeListener.
     */
    private Function0<Unit> loaderListener;

    @Override
    protected void setupAdapters(Bundle bundle) {
        super.setupAdapters(bundle);
        final MusicLoader loader = getAttachHost().getMusicLoader();
        // If setupAdapters runs again on the same controller, the null check keeps one adapter and
        // one loader listener.
        if (adapter == null) {
            adapter = new MusicSelectableAdapter(getAttachHost());
            loader.addListener(loaderListener = () -> {
                if (adapter != null) {
                    adapter.setItems(loader.getItems());
                    getAttachHost().setProgressVisible(false);
                }
                return Unit.INSTANCE;
            });
        }
        // Shows what the loader already holds, because the listener only catches later deliveries.
        adapter.setItems(loader.getItems());
        getAttachHost().setAdapter(adapter);
        getAttachHost().getTitleView().setVisibility(View.GONE);
        getAttachHost().getSearchField().setVisibility(View.VISIBLE);
        getAttachHost().getSearchField().setHint(R.string.music_attach_search_hint);
        if (getArguments() != null && getArguments().getBoolean("Search.expanded")) {
            getAttachHost().getSearchField().requestFocus();
        }
        // Nothing is loaded yet, so the progress shows until the listener above receives items.
        if (loader.getItems().isEmpty()) {
            getAttachHost().setProgressVisible(true);
            loader.load();
        }
    }

    /** The retained loader outlives this screen, so it lets go of the screen's listener. */
    @Override
    public void onDetach() {
        if (loaderListener != null) {
            getAttachHost().getMusicLoader().removeListener(loaderListener);
        }
        super.onDetach();
    }

    @Override
    public void onQueryChanged(String str) {
        // A blank or all-space query stays on this screen, while "  abba " opens the search with
        // "abba".
        if (str != null && !str.trim().isEmpty()) {
            Bundle args = new Bundle();
            args.putString(SearchController.KEY_QUERY, str.trim());
            navigateTo(MyMusicSearchController.class, args);
        }
    }

    @Override
    protected void onRefresh() {
        getAttachHost().getMusicLoader().load();
    }

    @Override
    protected void onLoadMore() {
        MusicLoader loader = getAttachHost().getMusicLoader();
        if (loader.hasMore()) {
            loader.loadMore();
        }
    }

    @Override
    protected void onBackClicked() {
        getAttachHost().finishAttach();
    }
}
