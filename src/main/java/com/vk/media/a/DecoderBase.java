/*
 * Base for frame decoders that run one decode step either on the caller's thread or on a private
 * single worker thread. decodeWith calls the subclass's decodeFrame only when isReady is true,
 * reporting start and then the result through the callback; when not ready the callback gets no
 * call at all. Jobs queued by decodeAsync run one at a time in the order queued.
 */
package com.vk.media.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DecoderBase {
    public static final String TAG = "a";
    protected final ExecutorService executor = Executors.newSingleThreadExecutor();
    protected volatile boolean running = false;

    public interface DecodeCallback {
        void onDecodeFinished(boolean result);

        void onDecodeStarted();
    }

    private void decodeWith(DecodeCallback callback) {
        if (isReady()) {
            callback.onDecodeStarted();
            callback.onDecodeFinished(decodeFrame());
        }
    }

    /**
     * Once shut down, the executor rejects any further decodeAsync call with an exception.
     */
    protected void releaseExecutor() {
        if (!this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }

    public void decodeAsync(final DecodeCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                DecoderBase.this.decodeWith(callback);
            }
        });
    }

    protected boolean isReady() {
        return false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void decode(DecodeCallback callback) {
        decodeWith(callback);
    }

    protected abstract boolean decodeFrame();
}
