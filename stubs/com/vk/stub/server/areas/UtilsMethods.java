// Stand-in API server: utils.* methods.
package com.vk.stub.server.areas;

import com.vk.stub.server.Area;
import com.vk.stub.server.StubServer;

public class UtilsMethods implements Area {
    @Override
    public void register(StubServer s) {
        // The server's clock, in seconds.
        s.method("utils.getServerTime", p -> System.currentTimeMillis() / 1000);
    }
}
