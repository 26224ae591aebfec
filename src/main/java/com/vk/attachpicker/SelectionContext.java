/*
 * Tracks media entries picked in a gallery in the order they were picked, and builds result
 * intents from them or from a single uri or file. toggle and deselect change the list, then notify
 * the selection listener before the count listener. clear notifies only the count listener.
 * getResultIntent turns the picked entries into uri strings under RESULT_FILES.
 */
package com.vk.attachpicker;

import android.content.Intent;
import android.net.Uri;

import com.vk.mediastore.system.MediaStoreEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * Result intents of the picker screens: the picked file is the intent's data. An instance keeps the
 * entries picked in a gallery, in the order picked; its result intent lists their uris (RESULT_FILES).
 */
public class SelectionContext {
    public static final String RESULT_FILES = "result_files";

    public interface CountListener {
        void onCountChanged(int count);
    }

    public interface SelectionListener {
        void onEntrySelected(int position, MediaStoreEntry entry);

        void onEntryDeselected(MediaStoreEntry entry);
    }

    private final ArrayList<MediaStoreEntry> selected = new ArrayList<>();
    /**
     * No limit by default. The value is stored for callers to read through getMaxCount.
     */
    private int maxCount = Integer.MAX_VALUE;
    private CountListener countListener;
    private SelectionListener selectionListener;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setCountListener(CountListener listener) {
        countListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isSelected(MediaStoreEntry entry) {
        // Membership is decided by MediaStoreEntry's equals.
        return selected.contains(entry);
    }

    /** Picks the entry, or drops it when it was picked. */
    public void toggle(int position, MediaStoreEntry entry) {
        if (isSelected(entry)) {
            deselect(entry);
            return;
        }
        // New picks go to the end, which sets their order in the result intent.
        selected.add(entry);
        if (selectionListener != null) selectionListener.onEntrySelected(position, entry);
        if (countListener != null) countListener.onCountChanged(selected.size());
    }

    public void deselect(MediaStoreEntry entry) {
        // Deselecting an entry that was not picked does nothing, and no listener hears of it.
        if (!selected.remove(entry)) return;
        if (selectionListener != null) selectionListener.onEntryDeselected(entry);
        if (countListener != null) countListener.onCountChanged(selected.size());
    }

    public void clear() {
        // Listeners get a count of 0 but no per-entry deselection calls.
        selected.clear();
        if (countListener != null) countListener.onCountChanged(0);
    }

    public Intent getResultIntent() {
        ArrayList<String> files = new ArrayList<>();
        // The list is empty when nothing is picked, and the intent still carries RESULT_FILES.
        for (MediaStoreEntry e : selected) files.add(e.uri.toString());
        return new Intent().putStringArrayListExtra(RESULT_FILES, files);
    }

    public static Intent intentFromUri(Uri uri) {
        ArrayList<String> files = new ArrayList<>();
        files.add(uri.toString());
        // The uri is both the intent's data and the single item of RESULT_FILES.
        return createIntent(uri).putStringArrayListExtra(RESULT_FILES, files);
    }

    public static Intent createIntent(Uri source) {
        return new Intent().setData(source);
    }

    public static Intent createFileIntent(File file) {
        return createIntent(Uri.fromFile(file));
    }
}
