/*
 * Parses a contacts response: profiles are read from the "response" object by ProfilesParser, then
 * each entry of its "contacts" array becomes a Contact keyed by id and is merged into that
 * profiles result. parse only delegates to parseContacts, so the object works as a
 * VKApiResponseParser.
 */
package com.vk.im.engine.internal.api_parsers

import android.util.SparseArray
import com.vk.api.sdk.VKApiResponseParser
import com.vk.core.extensions.JsonObjectExt
import com.vk.core.extensions.SparseArrayExt
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.contacts.Contact
import org.json.JSONArray
import org.json.JSONObject

object ContactsParser : VKApiResponseParser<ProfilesSimpleInfo> {
    fun parseContacts(json: String): ProfilesSimpleInfo {
        val rsp = JSONObject(json).getJSONObject("response")

        // A missing "contacts" array is treated as empty, so the result then holds only what
        // ProfilesParser returned.
        val contacts = rsp.optJSONArray("contacts") ?: JSONArray()
        val profilesInfo = ProfilesParser.parseProfiles(rsp)
        val contactsMap = SparseArray<Contact>()
        val n = contacts.length()
        for (i in 0 until n) {
            // "id", "name" and "phone" are required: getInt and getString throw JSONException if
            // any is absent. The other fields get an empty-string, false or null default.
            val jsonContact = contacts.getJSONObject(i)

            // the seventh constructor parameter keeps its default value
            val contact = Contact(
                jsonContact.getInt("id"),
                jsonContact.getString("name"),
                jsonContact.getString("phone"),
                JsonObjectExt.optString(jsonContact, "local_phone", ""),
                JsonObjectExt.optString(jsonContact, "local_name", ""),
                0,
                deviceLocalId = JsonObjectExt.optString(jsonContact, "device_local_id", ""),
                linkState = null,
                newUser = JsonObjectExt.optBoolean(jsonContact, "new_user", false),
                userId = JsonObjectExt.optIntOrNull(jsonContact, "user_id")
            )
            // When two entries share an id, the later one replaces the earlier in the SparseArray.
            contactsMap.put(contact.id, contact)
        }
        // The parsed contacts are copied into the profiles result's own contacts array, and that
        // same object is returned.
        SparseArrayExt.putAll(profilesInfo.contacts, contactsMap)
        return profilesInfo
    }

    override fun parse(json: String): ProfilesSimpleInfo {
        return parseContacts(json)
    }
}
