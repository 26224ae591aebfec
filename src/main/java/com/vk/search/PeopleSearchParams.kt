package com.vk.search

import com.vk.dto.common.City
import com.vk.dto.common.Country
import com.vk.search.view.PeopleSearchParamsEvent

/** The filters of a people search. status is a relationship status id, 0 for any. */
data class PeopleSearchParams(var country: Country? = null, var city: City? = null, var status: Int = 0) : PeopleSearchParamsEvent {
    companion object {
        /** Status ids follow the spinner's rows after its "any" row. */
        @JvmStatic
        fun getStatusOffset() = 0

        @JvmStatic
        fun getDefault() = PeopleSearchParams()
    }
}
