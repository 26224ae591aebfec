package com.vk.search.view

import com.vk.search.PeopleSearchParams

/** New people-search parameters, posted on the app's bus. */
class PeopleSearchParamsEvent(val params: PeopleSearchParams)
