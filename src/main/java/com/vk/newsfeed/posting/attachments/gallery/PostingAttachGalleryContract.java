/*
 * Declares the view and the presenter of the gallery attach panel. The presenter receives Android
 * callbacks for activity results, permission outcomes and saved state, as well as album, tab and
 * capture choices, and it owns a SelectionContext. The view shows albums and media entries,
 * toggles the toolbar, camera, list, menu, empty and bottom areas, reports the selected count and
 * runs delayed actions.
 */
package com.vk.newsfeed.posting.attachments.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.vk.attachpicker.SelectionContext;
import com.vk.mediastore.system.AlbumEntry;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface PostingAttachGalleryContract {

    public interface GalleryView {
        Activity getActivity();

        FrameLayout getContainer();

        void handleIntent(Intent intent);

        void hidePanel();

        /**
         * Runs the Kotlin action after delayMs milliseconds; the Function0 returns Unit, so no
         * value comes back.
         */
        void runDelayed(Function0<Unit> action, long delayMs);

        void setAlbums(List<? extends AlbumEntry> list);

        void setBottomVisible(boolean visible);

        void setCameraVisible(boolean visible);

        void setEmptyVisible(boolean visible);

        void setEnabled(boolean enabled);

        /**
         * The append flag separates adding entries from replacing them.
         */
        void setItems(List<? extends MediaStoreEntry> list, boolean append);

        void setListVisible(boolean visible);

        void setMenuVisible(boolean visible);

        /**
         * Takes the shown album's index; setTitleRes takes the count of picked entries.
         */
        void setMessageRes(int i);

        void setSelectedCount(int i);

        void setTitle(String str);

        void setTitleRes(int i);

        void setToolbarVisible(boolean visible);

        void showProgress();

        void hideProgress();

        /** The device has no photos or videos. */
        void showEmpty();
    }

    /**
     * The gallery panel's logic: permissions, albums, the selection and what it hands to the editor.
     */
    public interface Presenter {
        void deliverSelection();

        void clearSelection();

        void onTakePhoto();

        void onTakeVideo();

        void onAlbumSelected(AlbumEntry albumEntry, int index);

        SelectionContext getSelection();

        void onTabSelected(int selected);

        /**
         * Takes the standard Android activity result: the request code, the result code and a data
         * Intent that may be null.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The granted and denied callbacks both carry the request code and the permission names,
         * so a request can be matched to either outcome.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void restoreState(Bundle savedInstanceState);

        void reloadMediaStore();

        void requestPermissions();

        void onDetach();
    }
}
