package com.vk.catalog.core.b;

public final class CatalogEvents5<T> extends CatalogEvents1<T> {
    /**
     * Passes data up to CatalogEvents1, with null for its second argument.
     */
    public CatalogEvents5(T data) {
        super(data, null);
    }
}
