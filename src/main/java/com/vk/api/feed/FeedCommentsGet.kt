package com.vk.api.feed

/**
 * A page of the posts the user commented on (newsfeed.getComments), the newest comment first.
 */
class FeedCommentsGet(startFrom: String?, count: Int) : NewsfeedGet(startFrom, count, "newsfeed.getComments")
