package com.dalsaza.lite.data;

import com.dalsaza.lite.utils.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's usage events: an event is built with {@link #track(String)}, given parameters and
 * committed; committed events are kept in order (the last 100) and written to the log.
 */
public final class Analytics {
    private static final int KEEP = 100;
    private static final ArrayList<Event> COMMITTED = new ArrayList<>();

    private Analytics() {
    }

    /** One event under construction. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> params = new LinkedHashMap<>();

        Event(String name) {
            this.name = name;
        }

        public Event addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public void commit() {
            synchronized (COMMITTED) {
                COMMITTED.add(this);
                if (COMMITTED.size() > KEEP) {
                    COMMITTED.remove(0);
                }
            }
            L.log("Analytics", name + " " + params);
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public static Event track(String name) {
        return new Event(name);
    }

    /** Commits the action for a server-given track code at once. */
    public static void track(String trackCode, String action) {
        track(action).addParam("track_code", trackCode).commit();
    }

    /** The committed events, oldest first. */
    public static List<Event> committed() {
        synchronized (COMMITTED) {
            return new ArrayList<>(COMMITTED);
        }
    }
}
