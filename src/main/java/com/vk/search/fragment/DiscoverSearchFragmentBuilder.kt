/*
 * Fluent navigator for DiscoverSearchFragment that writes query, voice-search and tab options into
 * its argument bundle, returning itself for chaining.
 */
package com.vk.search.fragment

import com.vk.navigation.Navigator

class DiscoverSearchFragmentBuilder : Navigator(DiscoverSearchFragment::class.java) {

    /**
     * A null query leaves any earlier value in args untouched.
     */
    fun withQuery(query: String?): DiscoverSearchFragmentBuilder {
        if (query != null) {
            args.putString("query", query)
        }
        return this
    }

    fun withVoiceSearch(): DiscoverSearchFragmentBuilder {
        args.putBoolean("start_voice_search", true)
        return this
    }

    /**
     * All tab setters write the same "tab" key, so the last one called wins.
     */
    fun withTab1(): DiscoverSearchFragmentBuilder {
        args.putInt("tab", 1)
        return this
    }

    fun withTab2(): DiscoverSearchFragmentBuilder {
        args.putInt("tab", 2)
        return this
    }

    fun withTab4(): DiscoverSearchFragmentBuilder {
        args.putInt("tab", 4)
        return this
    }
}
