package com.vk.attachpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.vk.attachpicker.f.AvatarAreaSelectionScreen;
import com.vk.attachpicker.f.PickerScreen;
import com.vk.attachpicker.f.ViewerScreen;
import com.vk.mediastore.system.MediaStoreEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the picker's screens: the viewer over the given media (photos, or videos when
 * "video" is set; per uri with "videos"), or the avatar area selection of one photo ("avatar"). The picked result is the
 * activity's result intent.
 */
public class PickerActivity extends Activity implements AttachResulter {

    public static final String KEY_URIS = "uris";
    public static final String KEY_VIDEO = "video";
    public static final String KEY_AVATAR = "avatar";
    /** Per uri, whether it is a video (overrides "video"). */
    public static final String KEY_VIDEOS = "videos";

    private FrameLayout container;

    public static Intent viewer(Context context, ArrayList<Uri> uris, boolean video) {
        return new Intent(context, PickerActivity.class).putParcelableArrayListExtra(KEY_URIS, uris).putExtra(KEY_VIDEO, video);
    }

    /** The viewer over picked gallery entries, each a photo or a video as it is. */
    public static Intent viewer(Context context, List<MediaStoreEntry> entries) {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean[] videos = new boolean[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            uris.add(entries.get(i).uri);
            videos[i] = entries.get(i).isVideo;
        }
        return viewer(context, uris, false).putExtra(KEY_VIDEOS, videos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(KEY_URIS);
        if (uris == null || uris.isEmpty()) {
            finish();
            return;
        }
        PickerScreen screen;
        if (getIntent().getBooleanExtra(KEY_AVATAR, false)) {
            screen = new AvatarAreaSelectionScreen(uris.get(0));
        } else {
            ArrayList<MediaStoreEntry> entries = new ArrayList<>();
            boolean[] videos = getIntent().getBooleanArrayExtra(KEY_VIDEOS);
            for (int i = 0; i < uris.size(); i++) {
                entries.add(new MediaStoreEntry(uris.get(i), videos != null ? videos[i] : getIntent().getBooleanExtra(KEY_VIDEO, false)));
            }
            screen = new ViewerScreen(entries, new Bundle(), new Bundle());
        }
        screen.show(this, container);
    }

    public PickerScreen topScreen() {
        return container.getChildCount() == 0 ? null : (PickerScreen) container.getChildAt(container.getChildCount() - 1).getTag();
    }

    @Override
    public void onBackPressed() {
        PickerScreen top = topScreen();
        if (top != null && container.getChildCount() > 1) {
            top.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void deliverResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
