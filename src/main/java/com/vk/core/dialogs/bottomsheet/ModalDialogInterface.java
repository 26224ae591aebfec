/*
 * Declares callbacks for a sheet change, for dismissal and for an index change, plus one Defaults
 * instance exposed as an interface constant.
 */
package com.vk.core.dialogs.bottomsheet;

public interface ModalDialogInterface {
    Defaults defaults = Defaults.instance;

    public interface SheetCallback {
        void onSheetChanged(ModalBottomSheet sheet);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public interface IndexCallback {
        void onIndexChanged(int index);
    }

    static final class Defaults {
        public static final Defaults instance = new Defaults();
    }
}
