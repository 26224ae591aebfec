package com.vk.im.engine.internal.storage.utils

/**
 * Стратегия сопоставления строки с запросом
 */
enum class StringMatchStrategy {

    /**
     * Строгий поиск
     * Pattern-запрос будет иметь вид: "query"
     */
    STRICT,

    /**
     * Поиск по началу строки
     * Pattern-запрос будет иметь вид: "query*"
     */
    STARTING_WITH,

    /**
     * Поиск по окончанию строки
     * Pattern-запрос будет иметь вид: "*query"
     */
    ENDING_WITH,

    /**
     * Поиск совпадения в любом месте строки
     * Pattern-запрос будет иметь вид: "*query*"
     */
    ANY;

    fun toPattern(query: String): String {
        // Asterisks in the query are removed so that only the added ones act as wildcards; for
        // example, "a*b" with ANY gives "*ab*".
        val q = query.replace("*", "")
        return when (this) {
            StringMatchStrategy.STRICT -> q
            StringMatchStrategy.STARTING_WITH -> "$q*"
            StringMatchStrategy.ENDING_WITH -> "*$q"
            StringMatchStrategy.ANY -> "*$q*"
        }
    }
}
