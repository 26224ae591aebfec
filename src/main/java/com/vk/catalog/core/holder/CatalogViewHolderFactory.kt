package com.vk.catalog.core.holder

/**
 * A holder factory of a catalog, which also names the plural for the count footer of a block's
 * list by the type of its items.
 */
abstract class CatalogViewHolderFactory : CatalogBaseViewHolderFactory() {

    /** The plural resource for "N items" of items of this type; null for no footer. */
    abstract fun getFooterPluralRes(type: String): Int?
}
