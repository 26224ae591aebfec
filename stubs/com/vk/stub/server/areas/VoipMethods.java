// Stand-in API server: the call signalling method.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;

public class VoipMethods implements Area {
    @Override
    public void register(StubServer s) {
        // Keeps the message for its addressee and answers its id; an unknown user is error 113.
        s.method("voip.sendMessage", p -> {
            int userId = p.integer("user_id");
            if (userId <= 0) {
                throw new ApiError(113, "Invalid user id");
            }
            return s.store.add("voip_messages", Store.obj("user_id", userId, "message", p.str("message"))).optInt("id");
        });
    }
}
