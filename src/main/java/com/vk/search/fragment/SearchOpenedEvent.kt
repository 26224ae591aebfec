package com.vk.search.fragment

/** A search tab has run its first search. */
class SearchOpenedEvent : DiscoverSearchEvent()
