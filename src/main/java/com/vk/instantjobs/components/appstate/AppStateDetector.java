/*
 * Lets callers read the current app state and register listeners for its changes.
 */
package com.vk.instantjobs.components.appstate;

public interface AppStateDetector {
    void addListener(Listener listener);

    AppState getState();

    void removeListener(Listener listener);

    /** Told of every state change. */
    interface Listener {
        void onAppStateChanged(AppState appState);
    }
}
