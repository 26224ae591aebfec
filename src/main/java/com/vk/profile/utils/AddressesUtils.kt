package com.vk.profile.utils

import android.content.Context
import com.dalsaza.lite.R
import com.vk.dto.profile.Address
import java.util.Calendar

/**
 * Texts of a community address: the street address and the work hours.
 */
object AddressesUtils {

    /** The street address with its addition ("2nd floor"), else the title. */
    @JvmStatic
    fun formatAddress(address: Address): String {
        val text = listOf(address.address, address.additionalAddress).filter { it.isNotEmpty() }.joinToString(", ")
        return if (text.isEmpty()) address.title else text
    }

    /**
     * Whether the place is open now, by its status or today's timetable; [withHours] adds today's
     * hours ("Open now · 09:00–18:00").
     */
    @JvmStatic
    fun formatWorkInfo(address: Address, context: Context, withHours: Boolean, now: Calendar = Calendar.getInstance()): String {
        return when (address.workInfoStatus) {
            2 -> context.getString(R.string.profile_address_always_open)
            3 -> context.getString(R.string.profile_address_temporarily_closed)
            4 -> context.getString(R.string.profile_address_closed_forever)
            1 -> {
                val today = address.timetable[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7]
                        ?: return context.getString(R.string.profile_address_day_off)
                val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
                val open = minute >= today[0] && minute < today[1]
                val state = context.getString(if (open) R.string.profile_address_open_now else R.string.profile_address_closed_now)
                if (withHours) "$state · ${time(today[0])}–${time(today[1])}" else state
            }
            else -> ""
        }
    }

    private fun time(minute: Int) = String.format("%02d:%02d", minute / 60 % 24, minute % 60)
}
