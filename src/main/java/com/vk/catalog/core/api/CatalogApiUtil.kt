package com.vk.catalog.core.api

import android.util.SparseArray
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the owners that a catalog answer lists beside its items.
 */
object CatalogApiUtil {

    /** Profiles by id. */
    @JvmStatic
    fun parseProfiles(array: JSONArray?): SparseArray<JSONObject> = parse(array, 1)

    /** Communities by negative id (as owner ids name them). */
    @JvmStatic
    fun parseGroups(array: JSONArray?): SparseArray<JSONObject> = parse(array, -1)

    private fun parse(array: JSONArray?, sign: Int): SparseArray<JSONObject> {
        val owners = SparseArray<JSONObject>()
        for (i in 0 until (array?.length() ?: 0)) {
            val owner = array!!.optJSONObject(i) ?: continue
            owners.put(sign * owner.optInt("id"), owner)
        }
        return owners
    }

    /** The owner's name: "first last" for a profile, the name for a community. */
    @JvmStatic
    fun nameOf(owner: JSONObject): String =
            owner.optString("name", null) ?: "${owner.optString("first_name")} ${owner.optString("last_name")}".trim()

    @JvmStatic
    fun photoOf(owner: JSONObject): String? = owner.optString("photo_200", owner.optString("photo_100", null))
}
