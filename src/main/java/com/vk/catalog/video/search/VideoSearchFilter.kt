package com.vk.catalog.video.search

/**
 * The filters of a video search: safe search, HD only, sort order (0 by date, 1 by duration,
 * 2 by relevance), duration in seconds (positive: longer than, negative: shorter than) and the
 * earliest upload date (unix time; 0 for any).
 */
class VideoSearchFilter(
        var safeSearch: Boolean = true,
        var hd: Boolean = false,
        var sort: Int = 2,
        var duration: Int = 0,
        var date: Int = 0
)
