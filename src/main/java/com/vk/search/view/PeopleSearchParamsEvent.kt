package com.vk.search.view

/** New people-search parameters, posted on the app's bus (the parameters themselves are such an event). */
interface PeopleSearchParamsEvent
