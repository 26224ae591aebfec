package com.vk.search.view

import android.content.Context
import android.widget.LinearLayout
import com.vk.dto.common.City

/** A search's parameters as a form; getSearchParams reads them back. */
abstract class BaseSearchParamsView(context: Context) : LinearLayout(context) {
    abstract fun selectCity(city: City?)

    abstract fun getSearchParams(): Any
}
