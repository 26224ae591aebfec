package com.vk.catalog.core.b;

public final class CatalogEvents<T> extends CatalogClickEvent<T> {
    /**
     * Passes data to CatalogClickEvent, with null as its second argument.
     */
    public CatalogEvents(T data) {
        super(data, null);
    }
}
