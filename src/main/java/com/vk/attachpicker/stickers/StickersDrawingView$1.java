package com.vk.attachpicker.stickers;

class StickersDrawingView$1 implements Runnable {
    final StickersDrawingView view;

    StickersDrawingView$1(StickersDrawingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Only requests a redraw; the drawing happens on the next frame.
        view.invalidate();
    }
}
