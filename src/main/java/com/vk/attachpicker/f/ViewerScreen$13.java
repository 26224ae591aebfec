package com.vk.attachpicker.f;

import android.view.View;

class ViewerScreen$13 implements View.OnClickListener {
    final ViewerScreen screen;

    ViewerScreen$13(ViewerScreen screen) {
        this.screen = screen;
    }

    /**
     * Closes the viewer screen when the bound view is tapped.
     */
    public void onClick(View view) {
        screen.close();
    }
}
