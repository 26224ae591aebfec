/*
 * Fluent navigator for picker fragments. Each call writes one argument into args and returns this
 * builder so calls can chain; withoutCloseButton stores false under closeBtn.
 */
package com.vk.attachpicker.base

import android.support.v4.app.Fragment
import com.vk.navigation.Navigator

@Suppress("unused")
open class BaseAttachPickerFragmentBuilder(fr: Class<out Fragment>)
    : Navigator(fr) {

    fun allowedCount(i: Int): BaseAttachPickerFragmentBuilder {
        args.putInt("allowedCount", i)
        return this
    }

    fun maxCount(i: Int): BaseAttachPickerFragmentBuilder {
        args.putInt("maxCount", i)
        return this
    }

    fun withoutCloseButton(): BaseAttachPickerFragmentBuilder {
        args.putBoolean("closeBtn", false)
        return this
    }

    companion object
}
