package com.vk.dto.newsfeed;

/**
 * A set of bit flags, e.g. what the viewer may do with a post (1 share, 2 comment, 131072 moderate).
 */
public class Flags {
    private int value;

    public Flags() {
    }

    public Flags(int value) {
        this.value = value;
    }

    public boolean has(int flag) {
        return (value & flag) == flag;
    }

    public void set(int flag, boolean on) {
        value = on ? value | flag : value & ~flag;
    }

    public int getValue() {
        return value;
    }
}
