package com.vk.dto.common;

/** A country of the people-search list; highlighted marks the user's own. */
public class Country {
    public int id;
    public String name;
    public String code;
    public String section;
    public boolean highlighted;

    @Override
    public String toString() {
        return name;
    }
}
