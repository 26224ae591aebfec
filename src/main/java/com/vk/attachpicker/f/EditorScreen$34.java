package com.vk.attachpicker.f;

class EditorScreen$34 implements Runnable {
    final EditorScreen screen;

    EditorScreen$34(EditorScreen screen) {
        this.screen = screen;
    }

    /**
     * Wraps the screen refresh so it can be posted and run later.
     */
    public void run() {
        EditorScreen.refresh(this.screen);
    }
}
