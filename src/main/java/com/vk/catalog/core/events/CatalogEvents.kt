package com.vk.catalog.core.events

/**
 * Базовый класс событий клика на элемент каталога или кнопку.
 *
 * @see CatalogItemEvent
 * @see CatalogViewEvent
 *
 */
sealed class CatalogEvents<T>(value: T) : com.vk.catalog.core.b.CatalogClickEvent<T>(value, null)
