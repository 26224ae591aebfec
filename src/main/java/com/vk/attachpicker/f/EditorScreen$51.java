package com.vk.attachpicker.f;

class EditorScreen$51 implements Runnable {
    final boolean flag;
    final EditorScreen screen;

    EditorScreen$51(EditorScreen screen, boolean flag) {
        this.screen = screen;
        this.flag = flag;
    }

    /**
     * Applies the active flag captured at construction to the editor view.
     */
    public void run() {
        EditorScreen.getEditorView(this.screen).setActive(flag);
    }
}
