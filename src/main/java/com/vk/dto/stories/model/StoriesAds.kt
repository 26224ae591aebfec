package com.vk.dto.stories.model

/**
 * Where ads go in the stories row.
 */
class StoriesAds {

    /**
     * An ad comes every [timeInterval] seconds, [storiesInterval] stories or [authorsInterval]
     * authors, as [type] says; the *Init values place the first one.
     */
    data class Settings(
        val type: IntervalType,
        val timeInterval: Int,
        val storiesInterval: Int,
        val authorsInterval: Int,
        val timeInit: Int,
        val storiesInit: Int,
        val authorInit: Int
    ) {
        enum class IntervalType { TIME, STORIES, AUTHORS }
    }
}
