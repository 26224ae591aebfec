/*
 * Base fragment for screens in a music attach flow, each driven through an AttachHost that the
 * attaching context must implement and that owns the shared list, buttons, search field and
 * loaders. Subclasses fill in hook methods that do nothing here, such as setupAdapters,
 * setupLoader and the click, refresh and load-more handlers. On view creation setupAdapters runs
 * first, then saved list state is handed to the host. On view teardown the host writes into that
 * state and setupLoader runs. onResume and onPause attach and detach listeners on the shared
 * views, and host is only set between onAttach and onDetach.
 */
package com.vk.music.attach.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.dto.music.MusicTrack;
import com.vk.music.attach.loaders.MusicLoader;
import com.vk.music.attach.loaders.PlaylistMusicLoader;
import com.vk.music.attach.loaders.PlaylistsLoader;
import com.vk.music.view.LastReachedScrollListener;

import java.util.Collection;

public abstract class AttachMusicController extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so getAttachHost returns null outside that span.
     */
    private AttachHost host;
    /**
     * List state shared with the host, saved and restored under the key
     * "Controller.key.recyclerState".
     */
    private SparseArray<Parcelable> recyclerState;

    /**
     * The host is the attaching context itself: onAttach casts it, so a context that does not
     * implement this throws ClassCastException.
     */
    public interface AttachHost {
        /**
         * Called from onCreateView with state taken from the field or the saved bundle.
         */
        void applyState(SparseArray<Parcelable> sparseArray);

        void clearSearch();

        Bundle createArgs(Class<? extends Object> cls);

        void finishAttach();

        Collection<MusicTrack> getAttachedTracks();

        <T extends Fragment> T obtainFragment(Class cls, Bundle bundle);

        RecyclerView.Adapter getAdapter();

        ImageView getBackButton();

        ImageView getClearButton();

        MusicLoader getMusicLoader();

        PlaylistMusicLoader getPlaylistMusicLoader();

        PlaylistsLoader getPlaylistsLoader();

        TextView getTitleView();

        EditText getSearchField();

        void setAdapter(RecyclerView.Adapter adapter);

        void releaseFragment(Class cls);

        /**
         * Gets the calling controller as its first argument, so the host knows which screen the
         * navigation comes from.
         */
        void navigateTo(AttachMusicController attachMusicController, Class<? extends AttachMusicController> cls, Bundle bundle);

        void openScreen(Class<? extends Object> cls);

        void openScreen(Class<? extends Object> cls, Bundle bundle);

        void refresh();

        void setLoadMoreListener(LastReachedScrollListener.LoadMoreListener loadMoreListener);

        void setProgressVisible(boolean visible);

        void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

        boolean isSearchExpanded();

        boolean isTrackAttached(MusicTrack musicTrack);

        void restoreState(SparseArray<Parcelable> sparseArray);
    }

    protected void setupAdapters(Bundle bundle) {
    }

    protected void setupLoader() {
    }

    /**
     * Returns false by default; a subclass that handles back itself returns true, as
     * MyMusicSearchController does after closing.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onQueryChanged(String str) {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Created lazily so the host always gets a non-null array to restore into. The same array
        // is what onSaveInstanceState later saves.
        if (this.recyclerState == null) {
            this.recyclerState = new SparseArray();
        }
        getAttachHost().restoreState(this.recyclerState);
        // Subclass loader work here runs on each view teardown; MyMusicSearchController
        // unregisters its loader listener at this point.
        setupLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wires the host's shared buttons and list listeners to this controller. onPause clears them, so
        // a controller that is no longer shown stops getting events from the shared views.
        getAttachHost().getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AttachMusicController.this.onBackClicked();
            }
        });
        getAttachHost().getClearButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AttachMusicController.this.onClearClicked();
            }
        });
        getAttachHost().setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AttachMusicController.this.onRefresh();
            }
        });
        getAttachHost().setLoadMoreListener(new LastReachedScrollListener.LoadMoreListener() {
            public void onLastReached() {
                AttachMusicController.this.onLoadMore();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null drops this controller's handlers, so the next controller resumed on the
        // same host installs its own.
        getAttachHost().getBackButton().setOnClickListener(null);
        getAttachHost().getClearButton().setOnClickListener(null);
        getAttachHost().setRefreshListener(null);
        getAttachHost().setLoadMoreListener(null);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setupAdapters(bundle);
        // The bundle is read only when the field is still null, so an instance that kept its field
        // keeps that value over the bundle's.
        if (this.recyclerState == null && bundle != null) {
            this.recyclerState = bundle.getSparseParcelableArray("Controller.key.recyclerState");
        }
        if (this.recyclerState != null) {
            getAttachHost().applyState(this.recyclerState);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context does not implement AttachHost.
        this.host = (AttachHost) context;
    }

    protected final void navigateTo(Class<? extends AttachMusicController> cls) {
        // Navigates with a null bundle.
        navigateTo(cls, null);
    }

    protected final void navigateTo(Class<? extends AttachMusicController> cls, Bundle bundle) {
        getAttachHost().navigateTo(this, cls, bundle);
    }

    protected void onBackClicked() {
    }

    protected void onClearClicked() {
    }

    protected void onRefresh() {
    }

    protected void onLoadMore() {
    }

    protected final AttachHost getAttachHost() {
        return this.host;
    }

    protected final void closeController() {
        // Ends the whole attach flow through the host rather than just this screen.
        getAttachHost().finishAttach();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Nothing is saved before the array first exists, which happens on restore from a bundle
        // or on the first onDestroyView.
        if (this.recyclerState != null) {
            bundle.putSparseParcelableArray("Controller.key.recyclerState", this.recyclerState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
    }
}
