package com.vk.dto.profile

import org.json.JSONObject

/**
 * A community address in full (API "address" object): title, street address, work hours and phone.
 * [timetable] holds, per day from Monday (0) to Sunday (6), the opening and closing minute of the
 * day, or null on a day off.
 */
class Address(json: JSONObject) : PlainAddress(json) {
    val title: String = json.optString("title")
    val address: String = json.optString("address")
    val additionalAddress: String = json.optString("additional_address")
    val phone: String = json.optString("phone")
    val distance: Int = json.optInt("distance", -1)
    val workInfoStatus: Int = STATUSES.indexOf(json.optString("work_info_status", "no_information")).coerceAtLeast(0)
    val timetable: Array<IntArray?> = Array(7) { day ->
        json.optJSONObject("timetable")?.optJSONObject(DAYS[day])?.let { intArrayOf(it.optInt("open_time"), it.optInt("close_time")) }
    }

    companion object {
        /** Work-info statuses by code: 5 means nothing is known of the work hours. */
        val STATUSES = listOf("", "timetable", "always_opened", "temporarily_closed", "forever_closed", "no_information")
        val DAYS = arrayOf("mon", "tue", "wed", "thu", "fri", "sat", "sun")
    }
}
