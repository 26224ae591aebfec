package com.vk.attachpicker;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Result intents of the picker screens: the picked file is the intent's data.
 */
public class SelectionContext {

    public static Intent createIntent(Uri source) {
        return new Intent().setData(source);
    }

    public static Intent createFileIntent(File file) {
        return createIntent(Uri.fromFile(file));
    }
}
