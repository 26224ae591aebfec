package com.vk.search.fragment

/** An event of the discover search screen posted on the app's bus. */
open class DiscoverSearchEvent
