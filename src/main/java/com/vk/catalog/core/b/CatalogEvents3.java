package com.vk.catalog.core.b;

public final class CatalogEvents3<T> extends CatalogEvents1<T> {
    /**
     * Hands data to CatalogEvents1, passing null as the second argument.
     */
    public CatalogEvents3(T data) {
        super(data, null);
    }
}
