package com.vk.dto.common;

/** A city picked for a people search. */
public class City {
    public int id;
    public String title;

    public City(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
