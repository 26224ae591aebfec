/*
 * Builds the row adapters that the attach controllers combine. Each static row is made in code,
 * without a layout file, from a ViewAdapter and a view factory.
 */
package com.vk.music.attach.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.functions.F1;
import com.dalsaza.lite.functions.VoidF;
import com.vk.music.ui.track.MusicSelectableAdapter;
import com.vk.music.view.adapter.ViewAdapter;

/**
 * The rows the attach controllers put together: selectable tracks and the static progress, error,
 * empty and placeholder rows.
 */
final class MusicAdapterHelper {
    /**
     * Fixed ids handed to ViewAdapter for the error, empty and placeholder rows; progress rows
     * take the caller's id.
     */
    private static final int ID_ERROR = 5;
    private static final int ID_EMPTY = 6;
    private static final int ID_PLACEHOLDER = 7;

    private MusicAdapterHelper() {
    }

    static MusicSelectableAdapter createTrackAdapter(LayoutInflater inflater, AttachMusicController.AttachHost host, int id) {
        // The track adapter is built from the host alone; the inflater and id are not passed on.
        return new MusicSelectableAdapter(host);
    }

    static ViewAdapter createProgressAdapter(final LayoutInflater inflater, int id) {
        return new ViewAdapter(new F1<View, ViewGroup>() {
            @Override
            public View invoke(ViewGroup parent) {
                // A bare ProgressBar created with the parent's context and given no layout
                // parameters of its own.
                return new ProgressBar(parent.getContext());
            }
        }, id);
    }

    static ViewAdapter createErrorAdapter(final LayoutInflater inflater, final VoidF retry) {
        return text(R.string.music_attach_error, ID_ERROR, retry);
    }

    static ViewAdapter createEmptyAdapter(LayoutInflater inflater) {
        return text(R.string.music_attach_empty, ID_EMPTY, null);
    }

    static ViewAdapter createPlaceholderAdapter(LayoutInflater inflater) {
        // The placeholder is the same progress row under its own id.
        return createProgressAdapter(inflater, ID_PLACEHOLDER);
    }

    private static ViewAdapter text(final int textRes, int id, final VoidF onClick) {
        return new ViewAdapter(new F1<View, ViewGroup>() {
            @Override
            public View invoke(ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText(textRes);
                // Only the error row gets a click, which calls retry; the empty row passes null
                // and stays unclickable.
                if (onClick != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClick.invoke();
                        }
                    });
                }
                return view;
            }
        }, id);
    }
}
