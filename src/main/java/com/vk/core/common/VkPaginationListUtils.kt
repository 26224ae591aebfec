package com.vk.core.common

import org.json.JSONObject

object VkPaginationListUtils {

    /**
     * Reads an API list answer `{count, items: [...]}`, each item through parse. More pages follow
     * while count exceeds the items read. A null answer gives an empty list.
     */
    @JvmStatic
    fun <T> parse(json: JSONObject?, parse: (JSONObject) -> T): VkPaginationList<T> {
        if (json == null) return VkPaginationList()
        val array = json.optJSONArray("items")
        val items = ArrayList<T>()
        if (array != null) {
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { items.add(parse(it)) }
            }
        }
        val total = json.optInt("count", items.size)
        return VkPaginationList(items, total, total > items.size)
    }
}
