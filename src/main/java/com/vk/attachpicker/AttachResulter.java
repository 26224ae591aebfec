package com.vk.attachpicker;

import android.content.Intent;

/**
 * The activity hosting the picker screens: takes the picked result.
 */
public interface AttachResulter {
    void deliverResult(Intent intent);
}
