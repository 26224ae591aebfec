package com.vk.attachpicker.f;

import android.view.View;

class CropScreen$12 implements View.OnClickListener {
    final CropScreen screen;

    CropScreen$12(CropScreen screen) {
        this.screen = screen;
    }

    /**
     * Reset state and transform, stop any running animation, then recompute the crop from the
     * reset values.
     */
    public void onClick(View view) {
        CropScreen.resetState(this.screen);
        CropScreen.getCropView(this.screen).resetTransform();
        CropScreen.getCropView(this.screen).stopAnimation();
        CropScreen.getCropView(this.screen).updateCrop();
    }
}
