package com.vk.core.extensions

/**
 * 0 для false и 1 для true
 */
fun Boolean.toInt(): Int {
    return if (this) 1 else 0
}

/***
 * Функция возвращает краткое имя класса объекта
 */
fun Any.getSimpleClassName(): String {
    return this.javaClass.simpleName
}

/**
 * Функция объединяет несколько коллекций с общим типом в одну
 */
fun <T> concat(vararg lists: Collection<T>): ArrayList<T> {
    // Items keep argument order and duplicates are kept. With no arguments the result is an empty
    // list.
    val result = ArrayList<T>()
    lists.forEach { result.addAll(it) }
    return result
}
