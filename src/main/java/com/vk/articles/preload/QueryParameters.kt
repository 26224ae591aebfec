package com.vk.articles.preload

/** Extra query parameters of an article's address (the ref, the sort of the list it came from …). */
class QueryParameters {
    private val params = LinkedHashMap<String, String>()

    fun setRef(ref: String) = put("ref", ref)

    fun put(key: String, value: String): QueryParameters {
        params[key] = value
        return this
    }

    fun getParams(): Map<String, String>? = params
}
