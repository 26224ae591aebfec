/*
 * Shows a list of media store entries in a full-screen swipeable pager under a top bar of four
 * buttons. Pages are built only when the pager asks for them: a video becomes a PagerVideoPlayer,
 * and a photo becomes an ImageView of the decoded file. Selection keeps picked entries keyed by
 * pager position; "select" and "edit" add to it, and "done" sends the host activity, through
 * AttachResulter, an intent whose "uris" extra lists them in position order. Edit fades the pager
 * out with runWithTransition and opens TrimScreen or EditorScreen above it in the same container,
 * while closing the viewer finishes the activity.
 */
package com.vk.attachpicker.f;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.analytics.PhotoAttachesAnalytics;
import com.vk.attachpicker.events.NotificationCenter;
import com.vk.attachpicker.widget.PagerVideoPlayer;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Full-screen pager over photos or videos: close, edit (the editor for a photo, the trimmer for a
 * video), and "done", which returns the selected entries' uris (extra "uris").
 */
public class ViewerScreen extends PickerScreen {

    /** Entries picked in the viewer, by pager position. */
    public static class Selection {
        /**
         * A TreeMap, so uris() returns entries in ascending pager position whatever order they
         * were picked in: picking position 4 and then 1 yields the uri of 1 first.
         */
        private final TreeMap<Integer, MediaStoreEntry> entries = new TreeMap<>();

        public boolean isSelected(MediaStoreEntry entry) {
            // The lookup is by value, a linear scan using equals, so an entry counts as selected
            // whichever position it was stored under.
            return entries.containsValue(entry);
        }

        public void select(int position, MediaStoreEntry entry) {
            // A second put at the same position replaces the earlier entry; this class has no way
            // to remove one.
            entries.put(position, entry);
        }

        public ArrayList<Uri> uris() {
            ArrayList<Uri> uris = new ArrayList<>();
            for (MediaStoreEntry e : entries.values()) {
                uris.add(e.uri);
            }
            return uris;
        }
    }

    private final List<MediaStoreEntry> entries;
    private final Bundle trimOptions;
    private final Bundle editorOptions;
    /**
     * Owned by this screen instance and shared by the select button, the done button and
     * EditClickListener.
     */
    private final Selection selection = new Selection();
    /**
     * Assigned in createView; getCurrentEntry and runWithTransition dereference it, so they must
     * not run before show has built the view.
     */
    private ViewPager viewPager;

    public ViewerScreen(List<MediaStoreEntry> entries, Bundle trimOptions, Bundle editorOptions) {
        this.entries = entries;
        this.trimOptions = trimOptions;
        this.editorOptions = editorOptions;
    }

    @Override
    protected View createView(final Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return entries.size();
            }

            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check is enough.
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                MediaStoreEntry entry = entries.get(position);
                View page;
                if (entry.isVideo) {
                    page = new PagerVideoPlayer(container.getContext(), entry.uri);
                } else {
                    ImageView image = new ImageView(container.getContext());
                    // The photo is decoded from its file path each time the page is instantiated,
                    // halving the sample size until the longer side is at most 2048 px: a 5000 px
                    // photo loads at sample size 4, 1250 px wide.
                    image.setImageBitmap(decode(entry.uri));
                    page = image;
                }
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView from instantiateItem when the pager drops a page far from the
                // current one.
                container.removeView((View) object);
            }
        });
        root.addView(viewPager);
        LinearLayout bar = new LinearLayout(activity);
        button(bar, R.string.picker_close, new CloseClickListener(this));
        button(bar, R.string.picker_edit, new EditClickListener(this));
        button(bar, R.string.picker_select, new View.OnClickListener() {
            public void onClick(View v) {
                MediaStoreEntry entry = getCurrentEntry(ViewerScreen.this);
                if (!selection.isSelected(entry)) {
                    // Keyed by the pager's current index, the same index getCurrentEntry just
                    // read.
                    selection.select(viewPager.getCurrentItem(), entry);
                }
            }
        });
        button(bar, R.string.picker_done, new View.OnClickListener() {
            // The host activity must implement AttachResulter, or the cast throws
            // ClassCastException; the "uris" list is empty if nothing was selected.
            public void onClick(View v) {
                ((AttachResulter) activity).deliverResult(new Intent().putParcelableArrayListExtra("uris", selection.uris()));
            }
        });
        // The root is a FrameLayout, so the full-width bar sits over the top of the pager.
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        return root;
    }

    @Override
    public void close() {
        // super.close removes this screen's view from the container, and finishing the activity
        // then ends the whole picker instead of revealing a screen below.
        super.close();
        getActivity().finish();
    }

    static MediaStoreEntry getCurrentEntry(ViewerScreen s) {
        // Null only for an empty list; otherwise the entry at the pager's current index.
        return s.entries.isEmpty() ? null : s.entries.get(s.viewPager.getCurrentItem());
    }

    static Selection getSelection(ViewerScreen s) {
        return s.selection;
    }

    static ViewPager getViewPager(ViewerScreen s) {
        return s.viewPager;
    }

    static Bundle getTrimOptions(ViewerScreen s) {
        return s.trimOptions;
    }

    static Bundle getEditorOptions(ViewerScreen s) {
        return s.editorOptions;
    }

    /** Fades the pager out, runs the action, and fades it back in. */
    static void runWithTransition(final ViewerScreen s, final Runnable action) {
        // Marks the screen busy, so EditClickListener ignores taps until the end action clears the
        // flag.
        s.animating = true;
        s.viewPager.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
            public void run() {
                action.run();
                // Alpha is restored only after the action has opened the next screen, so the pager
                // is visible again once that screen is taken off.
                s.viewPager.setAlpha(1f);
                s.animating = false;
            }
        }).start();
    }

    static class CloseClickListener implements View.OnClickListener {
        final ViewerScreen screen;

        CloseClickListener(ViewerScreen screen) {
            this.screen = screen;
        }

        /**
         * Closes the viewer screen when the bound view is tapped.
         */
        public void onClick(View view) {
            // Goes through ViewerScreen.close, so this tap also finishes the activity.
            screen.close();
        }
    }

    static class EditClickListener implements View.OnClickListener {
        final ViewerScreen screen;

        EditClickListener(ViewerScreen screen) {
            this.screen = screen;
        }

        public void onClick(View view) {
            // Taps during an animation are ignored.
            if (screen.isAnimating()) {
                return;
            }
            MediaStoreEntry entry = ViewerScreen.getCurrentEntry(screen);
            // Null or invalid entries do nothing.
            if ((entry != null) && (!entry.isInvalid())) {
                // Opening the editor or trimmer also selects the entry at the pager's current
                // position, unless it is already selected.
                if (!ViewerScreen.getSelection(screen).isSelected(entry)) {
                    ViewerScreen.getSelection(screen).select(ViewerScreen.getViewPager(screen).getCurrentItem(), entry);
                }
                // Videos post notification 2 and open the trim screen; photos open the editor. Both
                // callbacks passed here do nothing.
                if (entry.isVideo) {
                    NotificationCenter.getInstance().post(2);
                    ViewerScreen.runWithTransition(screen, new Runnable() {
                        public void run() {
                            // The trim screen gets the entry's uri and the viewer's trim options,
                            // whose "width" and "height" size the output; its done button delivers
                            // the trimmed file through AttachResulter.
                            TrimScreen trimScreen = new TrimScreen(entry.uri, ViewerScreen.getTrimOptions(screen), new Callback() {
                                public void onFinished() {
                                }
                            });
                            screen.openScreen(trimScreen);
                        }
                    });
                } else {
                    ViewerScreen.runWithTransition(screen, new Runnable() {
                        public void run() {
                            PhotoAttachesAnalytics.INSTANCE.onEditorOpened();
                            // The current entry is read again when the transition runs, not taken from
                            // the value captured at tap time.
                            EditorScreen editorScreen = new EditorScreen(ViewerScreen.getCurrentEntry(screen), new Callback() {
                                public void onFinished() {
                                }
                            }, ViewerScreen.getEditorOptions(screen), screen);
                            // openScreen adds the editor's view to the same container, above the
                            // viewer.
                            screen.openScreen(editorScreen);
                        }
                    });
                }
            }
        }
    }
}
