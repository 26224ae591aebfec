package com.vk.catalog.core.b;

public final class CatalogEvents3<T> extends CatalogClickEvent<T> {
    /**
     * Hands data to CatalogClickEvent, passing null as the second argument.
     */
    public CatalogEvents3(T data) {
        super(data, null);
    }
}
