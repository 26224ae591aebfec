/*
 * Keeps one shared list of listeners and calls each of them, on the posting thread, with an event
 * number.
 */
package com.vk.attachpicker.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker-wide events by number (2: a video goes to the trimmer); listeners are told of each.
 */
public class NotificationCenter {

    public interface Listener {
        void onEvent(int event);
    }

    private static final NotificationCenter instance = new NotificationCenter();
    private final List<Listener> listeners = new ArrayList<>();

    public static NotificationCenter getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void post(int event) {
        // Looping over a copy lets a listener add or remove listeners during delivery without
        // breaking the loop.
        for (Listener l : new ArrayList<>(listeners)) {
            l.onEvent(event);
        }
    }
}
