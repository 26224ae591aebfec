package com.dalsaza.lite.utils;

import android.util.Log;

import com.vk.m.LogWriter;

/**
 * The app's log: every argument is joined into one line; a Throwable also gets its stack trace. Each
 * line goes to logcat and to {@link #logger} (the app's log file), or to the writer's own
 * {@link LogWriter} logger where one is set.
 */
public final class L {

    private static final String TAG = "vk";

    /** Receives the log lines. */
    public interface Logger {
        void log(String tag, String message);
    }

    /** The app's log target, set at the app's start. */
    public static volatile Logger logger;

    private L() {
    }

    public static void d(Object... args) {
        write(Log.DEBUG, TAG, args);
    }

    public static void debug(Object... args) {
        write(Log.DEBUG, TAG, args);
    }

    public static void e(Object... args) {
        write(Log.ERROR, TAG, args);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, new Object[]{message});
    }

    private static void write(int priority, String tag, Object[] args) {
        StringBuilder sb = new StringBuilder();
        Throwable error = null;
        for (Object arg : args) {
            if (arg instanceof Throwable && error == null) {
                error = (Throwable) arg;
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        if (error != null) {
            sb.append(sb.length() > 0 ? "\n" : "").append(Log.getStackTraceString(error));
        }
        Log.println(priority, tag, sb.toString());
        Logger to = LogWriter.Companion.getLogger() != null ? LogWriter.Companion.getLogger() : logger;
        if (to != null) {
            to.log(tag, sb.toString());
        }
    }
}
