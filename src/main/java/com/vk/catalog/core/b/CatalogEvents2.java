package com.vk.catalog.core.b;

public final class CatalogEvents2<T> extends CatalogClickEvent<T> {
    /**
     * Forwards data to CatalogClickEvent and supplies null for the second argument.
     */
    public CatalogEvents2(T data) {
        super(data, null);
    }
}
