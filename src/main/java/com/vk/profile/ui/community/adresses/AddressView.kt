/*
 * Four stacked TextViews on a white card with 16 dp of padding, all filled in by the address
 * setter. Setting null clears every text but leaves visibility unchanged. formatAddress and
 * formatWorkInfo supply the address line and the work line.
 */
package com.vk.profile.ui.community.adresses

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.profile.utils.AddressesUtils

/**
 * One address in full: title, street address, work hours and phone.
 */
class AddressView(context: Context) : LinearLayout(context) {
    val titleView = TextView(context)
    val addressView = TextView(context)
    val workView = TextView(context)
    val phoneView = TextView(context)

    var address: Address? = null
        set(value) {
            field = value
            // An address to show brings back the sheet that holds the view.
            if (value != null) (parent as? android.view.View)?.visibility = VISIBLE
            titleView.text = value?.title
            addressView.text = value?.let { AddressesUtils.formatAddress(it) }
            // true asks for today's hours after the open or closed state.
            workView.text = value?.let { AddressesUtils.formatWorkInfo(it, context, true) }
            phoneView.text = value?.phone
        }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
        listOf(titleView, addressView, workView, phoneView).forEach { addView(it) }
    }
}
