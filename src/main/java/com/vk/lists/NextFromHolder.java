package com.vk.lists;

/**
 * Keeps the paging position of a list between loads.
 */
public class NextFromHolder {
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
