/*
 * Marker interface whose INSTANCE constant points at the one BottomPanelHolder, kept single by its
 * private constructor.
 */
package com.vk.navigation.a;

public interface FragmentWithBottomPanel {
    BottomPanelHolder INSTANCE = BottomPanelHolder.$$INSTANCE;

    public static final class BottomPanelHolder {
        static final /* synthetic */ BottomPanelHolder $$INSTANCE = new BottomPanelHolder();

        private BottomPanelHolder() {
        }
    }
}
