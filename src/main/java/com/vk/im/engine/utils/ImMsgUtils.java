/*
 * Stateless helper that counts two messages as the same when both are non-null and share a local
 * id.
 */
package com.vk.im.engine.utils;

import com.vk.im.engine.models.messages.Msg;

public final class ImMsgUtils {
    public static final ImMsgUtils INSTANCE = new ImMsgUtils();

    private ImMsgUtils() {
    }

    public static final boolean isSameMessage(Msg msg, Msg msg2) {
        return (msg == null || msg2 == null || msg.getLocalId() != msg2.getLocalId()) ? false : true;
    }
}
