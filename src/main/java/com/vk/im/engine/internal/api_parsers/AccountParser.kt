/*
 * Converts account-related server data into engine models: a JSON object of counters becomes
 * AccountCounters, and status or role strings become enum values. The string mappers match
 * exactly, so a value that is unknown or differs only in case falls back to the UNKNOWN constant.
 */
package com.vk.im.engine.internal.api_parsers

import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.core.extensions.JsonObjectExt
import com.vk.im.engine.models.AccountCounters
import com.vk.im.engine.models.EmailStatus
import com.vk.im.engine.models.PhoneStatus
import com.vk.im.engine.models.account.AccountRole
import org.json.JSONException
import org.json.JSONObject

object AccountParser {
    /**
     * Each of the twelve counters defaults to 0 when its key is missing, so an empty object gives
     * all zero counters. The arguments follow AccountCounters' constructor order.
     */
    fun parseCounters(jo: JSONObject): AccountCounters {
        try {
                return AccountCounters(
                    JsonObjectExt.optInt(jo, "friends", 0),
                    JsonObjectExt.optInt(jo, "messages", 0),
                    JsonObjectExt.optInt(jo, "message_requests", 0),
                    JsonObjectExt.optInt(jo, "photos", 0),
                    JsonObjectExt.optInt(jo, "videos", 0),
                    JsonObjectExt.optInt(jo, "notes", 0),
                    JsonObjectExt.optInt(jo, "gifts", 0),
                    JsonObjectExt.optInt(jo, "events", 0),
                    JsonObjectExt.optInt(jo, "groups", 0),
                    JsonObjectExt.optInt(jo, "notifications", 0),
                    JsonObjectExt.optInt(jo, "sdk", 0),
                    JsonObjectExt.optInt(jo, "app_requests", 0)
                )

        } catch (e: JSONException) {
            // Any JSONException raised while reading is rethrown wrapped in the API's
            // illegal-response exception.
            throw VKApiIllegalResponseException(e)
        }
    }

    /**
     * For example, "validated" maps to VALIDATED, while "Validated" or an empty string maps to
     * UNKNOWN.
     */
    fun parsePhoneStatus(status: String): PhoneStatus {
        return when (status) {
            "validated" -> PhoneStatus.VALIDATED
            "waiting" -> PhoneStatus.WAITING
            else -> PhoneStatus.UNKNOWN
        }
    }

    fun parseEmailStatus(status: String): EmailStatus {
        return when (status) {
            "confirmed" -> EmailStatus.CONFIRMED
            "need_confirmation" -> EmailStatus.NEED_CONFIRMATION
            else -> EmailStatus.UNKNOWN
        }
    }

    /**
     * "app_developer" maps to DEVELOPER; every string not listed maps to UNKNOWN.
     */
    fun parseAccountRole(role: String): AccountRole {
        return when (role) {
            "app_developer" -> AccountRole.DEVELOPER
            "tester" -> AccountRole.TESTER
            "worker" -> AccountRole.WORKER
            else -> AccountRole.UNKNOWN
        }
    }
}
