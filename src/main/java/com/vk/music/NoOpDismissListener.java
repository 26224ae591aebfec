/*
 * Implements Dismissed with an empty dismiss, so dismissing through it does nothing.
 */
package com.vk.music;

import com.vk.navigation.Dismissed;

class NoOpDismissListener implements Dismissed {
    public void dismiss() {
    }
}
