package com.vk.catalog.core.b;

public final class CatalogEvents2<T> extends CatalogEvents1<T> {
    /**
     * Forwards data to CatalogEvents1 and supplies null for the second argument.
     */
    public CatalogEvents2(T data) {
        super(data, null);
    }
}
