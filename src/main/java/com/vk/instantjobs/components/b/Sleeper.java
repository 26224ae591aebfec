package com.vk.instantjobs.components.b;

/** Pauses the calling thread; tests may swap it out. */
public interface Sleeper {
    void sleep(long millis);
}
