// Stand-in API server: one area's methods.
package com.vk.stub.server;

/**
 * Each area puts one class implementing this into com.vk.stub.server.areas (its own file); the server
 * finds them all there at start and lets each register its methods.
 */
public interface Area {
    void register(StubServer server);
}
