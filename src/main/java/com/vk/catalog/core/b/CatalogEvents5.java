package com.vk.catalog.core.b;

public final class CatalogEvents5<T> extends CatalogClickEvent<T> {
    /**
     * Passes data up to CatalogClickEvent, with null for its second argument.
     */
    public CatalogEvents5(T data) {
        super(data, null);
    }
}
