package com.vk.lists;

/**
 * A data holder that a paginated view can empty, e.g. when a reload fails.
 */
public interface Clearable {
    void clear();
}
