package com.vk.media.recorder.impl.connection;

import android.media.MediaFormat;
import android.os.Handler;
import android.util.Log;

import com.vk.media.recorder.impl.Streamer;
import com.vk.media.recorder.impl.Streamer.CONNECTION_STATE;
import com.vk.media.recorder.impl.Streamer.STATUS;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the open connections of a streamer and hands each encoded frame to all of them. State
 * changes reach the listener on the streamer's handler.
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";

    public interface Listener {
        void notifyStateChanged(int connectionId, Streamer.CONNECTION_STATE state, Streamer.STATUS status);

        void onBuffersDropped();
    }

    private final Listener listener;
    private final Handler handler;
    private final int maxBufferItems;
    private final Map<Integer, RtspConnection> connections = new HashMap<>();
    /**
     * Ids only grow; a released id is never handed out again, and -1 always means failure.
     */
    private int nextId = 1;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private byte[] videoConfig;

    public ConnectionManager(Listener listener, Handler handler, int maxBufferItems) {
        this.listener = listener;
        this.handler = handler;
        this.maxBufferItems = maxBufferItems;
    }

    static Listener getListener(ConnectionManager manager) {
        return manager.listener;
    }

    /** Returns the new connection's id, or -1 when the url can't be used. */
    public synchronized int createConnection(ConnectionConfig config, MediaFormat video, MediaFormat audio) {
        if (config.url == null || !config.url.startsWith("rtsp://")) {
            Log.e(TAG, "unsupported url " + config.url);
            return -1;
        }
        // A null format keeps the one already known, so a connection created after the encoders
        // reported their formats still gets them.
        if (video != null) {
            videoFormat = video;
        }
        if (audio != null) {
            audioFormat = audio;
        }
        int id = nextId++;
        RtspConnection connection = new RtspConnection(this, id, config, maxBufferItems);
        connections.put(id, connection);
        // The formats and config are given before start, so the connection has them from its first
        // run.
        connection.setFormats(videoFormat, audioFormat, videoConfig);
        connection.start();
        return id;
    }

    public synchronized void releaseConnection(int id) {
        // An unknown or already released id is ignored.
        RtspConnection connection = connections.remove(id);
        if (connection != null) {
            connection.close();
        }
    }

    public synchronized void release() {
        for (RtspConnection connection : connections.values()) {
            connection.close();
        }
        // Once cleared, later samples find no connections and return at once.
        connections.clear();
    }

    public synchronized void onFormat(boolean video, MediaFormat format) {
        if (video) {
            videoFormat = format;
        } else {
            audioFormat = format;
        }
        // Each connection gets the full current set, not only the format that changed.
        for (RtspConnection connection : connections.values()) {
            connection.setFormats(videoFormat, audioFormat, videoConfig);
        }
    }

    /** SPS and PPS of the video (Annex B), or the audio's own config (unused: it follows from the format). */
    public synchronized void onCodecConfig(boolean video, ByteBuffer data) {
        if (!video) {
            return;
        }
        // Unlike onSample, this reads the caller's buffer directly, so its position ends at its
        // limit.
        videoConfig = new byte[data.remaining()];
        data.get(videoConfig);
        for (RtspConnection connection : connections.values()) {
            connection.setFormats(videoFormat, audioFormat, videoConfig);
        }
    }

    public synchronized void onSample(boolean video, ByteBuffer data, long ptsUs, boolean keyFrame) {
        // With no connections no copy is made.
        if (connections.isEmpty()) {
            return;
        }
        byte[] bytes = new byte[data.remaining()];
        // The duplicate leaves the caller's position alone; for example 4,096 remaining bytes
        // become one 4,096-byte array shared by all connections.
        data.duplicate().get(bytes);
        for (RtspConnection connection : connections.values()) {
            if (!connection.offer(video, bytes, ptsUs, keyFrame)) {
                // Called once per refusing connection, directly on the caller's thread while the
                // lock is held, not through the handler.
                listener.onBuffersDropped();
            }
        }
    }

    void notifyStateChanged(int id, Streamer.CONNECTION_STATE state, Streamer.STATUS status) {
        // Posting moves the call onto the handler's thread, whichever thread the connection
        // reported from.
        handler.post(new StateChangedNotifier(this, id, state, status));
    }

    static class StateChangedNotifier implements Runnable {
        final ConnectionManager this$0;
        final int val$connectionId;
        final CONNECTION_STATE val$state;
        final STATUS val$status;

        StateChangedNotifier(ConnectionManager connectionManager, int n, CONNECTION_STATE streamer$CONNECTION_STATE, STATUS streamer$STATUS) {
            this.this$0 = connectionManager;
            this.val$connectionId = n;
            this.val$state = streamer$CONNECTION_STATE;
            this.val$status = streamer$STATUS;
        }

        @Override
        public void run() {
            // The listener is read when the runnable runs; a null one is skipped.
            if (ConnectionManager.getListener(this.this$0) != null) {
                ConnectionManager.getListener(this.this$0).notifyStateChanged(this.val$connectionId, this.val$state, this.val$status);
            }
        }
    }
}
