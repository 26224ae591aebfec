package com.vk.attachpicker.f;

import android.app.Dialog;

import com.vk.attachpicker.widget.LoadingDialog;

import java.util.concurrent.atomic.AtomicReference;

class EditorScreen$28$1 implements Runnable {
    final AtomicReference atomicDialog;
    final EditorScreen$28 outer;

    EditorScreen$28$1(EditorScreen$28 outer, AtomicReference atomicDialog) {
        this.outer = outer;
        this.atomicDialog = atomicDialog;
    }

    /**
     * The dialog is stored in the shared reference before it is shown, so whoever holds the
     * reference can later reach and dismiss it.
     */
    public void run() {
        atomicDialog.set(LoadingDialog.create(outer.activity, Integer.valueOf(2131822768)));
        ((Dialog) atomicDialog.get()).show();
    }
}
