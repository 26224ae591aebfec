package com.vk.media.recorder.impl.connection;

import com.vk.media.recorder.impl.Streamer.CONNECTION_STATE;
import com.vk.media.recorder.impl.Streamer.STATUS;

class ConnectionManager$2 implements Runnable {
    final ConnectionManager this$0;
    final int val$connectionId;
    final CONNECTION_STATE val$state;
    final STATUS val$status;

    ConnectionManager$2(ConnectionManager connectionManager, int n, CONNECTION_STATE streamer$CONNECTION_STATE, STATUS streamer$STATUS) {
        this.this$0 = connectionManager;
        this.val$connectionId = n;
        this.val$state = streamer$CONNECTION_STATE;
        this.val$status = streamer$STATUS;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is created. If none is set at that
        // time, the state change is dropped without notice.
        if (ConnectionManager.getListener(this.this$0) != null) {
            ConnectionManager.getListener(this.this$0).notifyStateChanged(this.val$connectionId, this.val$state, this.val$status);
        }
    }
}
