package com.vk.catalog.core.events

/** A click on a catalog item's row or cell. */
class CatalogItemEvent<T>(value: T?) : CatalogEvents<T?>(value)

/** A click on one view inside an item (e.g. its menu button). */
class CatalogViewEvent<T>(value: T?) : CatalogEvents<T?>(value)

/** A click on a header's button. */
class CatalogButtonEvent<T>(value: T?) : CatalogEvents<T?>(value)
