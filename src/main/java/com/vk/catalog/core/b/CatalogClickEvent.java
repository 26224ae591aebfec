package com.vk.catalog.core.b;

/**
 * A click event of the catalog: the view that was clicked carries it as a tag, with the item it
 * stands for as its value.
 */
public abstract class CatalogClickEvent<T> {
    private T value;

    /** marker is unused: it keeps this constructor apart from the subclasses' own. */
    protected CatalogClickEvent(T value, Object marker) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
