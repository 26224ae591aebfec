package com.vk.newsfeed.presenters

import com.vk.api.feed.NewsfeedGet
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.a.EntriesListView

/**
 * The news feed: pages of newsfeed.get, with the "write a post" item at the top; a post just
 * published comes first.
 */
class NewsfeedPresenter(view: EntriesListView) : EntriesListPresenterBase(view) {

    val postingItemPresenter = NewsfeedPostingItemPresenter(this, view)

    override fun request(startFrom: String?, count: Int) = NewsfeedGet(startFrom, count).toUiObservable()

    override fun acceptsNew(entry: NewsEntry) = entry is Post
}
