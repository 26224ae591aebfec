package com.vk.catalog.core.b;

public final class CatalogEvents<T> extends CatalogEvents1<T> {
    /**
     * Passes data to CatalogEvents1, with null as its second argument.
     */
    public CatalogEvents(T data) {
        super(data, null);
    }
}
