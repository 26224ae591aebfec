package com.vk.identity

import android.content.Context
import android.util.Patterns
import com.dalsaza.lite.R

object IdentityHelper {
    const val PHONE = "phone"
    const val EMAIL = "email"
    const val ADDRESS = "address"

    /** The preset labels of a type of data. */
    fun presetLabels(type: String) = when (type) {
        PHONE -> listOf("mobile", "home", "work")
        EMAIL -> listOf("personal", "work")
        else -> listOf("home", "work")
    }.mapIndexed { i, n -> com.vk.dto.identity.IdentityLabel(i + 1, n) }

    /** Whether the value is one of the type: a phone number or an email address; an address is any text. */
    fun isValid(type: String, value: String) = when (type) {
        PHONE -> Patterns.PHONE.matcher(value).matches()
        EMAIL -> Patterns.EMAIL_ADDRESS.matcher(value).matches()
        else -> value.isNotBlank()
    }

    fun getTypeName(context: Context, type: String): String = context.getString(when (type) {
        PHONE -> R.string.identity_phone
        EMAIL -> R.string.identity_email
        else -> R.string.identity_address
    })
}
