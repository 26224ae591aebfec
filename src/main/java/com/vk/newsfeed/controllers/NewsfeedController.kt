package com.vk.newsfeed.controllers

import android.content.Context
import com.vk.api.feed.NewsfeedIgnoreItem
import com.vk.api.wall.WallDelete
import com.vk.api.wall.WallEditText
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Feed-wide state shared by the screens that show news entries.
 */
object NewsfeedController {

    /** An entry was hidden or deleted: the lists drop it. */
    const val EVENT_ENTRY_REMOVED = 100
    /** An entry was changed: the lists show it anew. */
    const val EVENT_ENTRY_UPDATED = 101
    /** An entry was published: the lists it belongs to show it first. */
    const val EVENT_ENTRY_ADDED = 102

    val eventBus = EventBus()

    /** Hides a post from the feed (its toast, then the lists drop it); a latest-news block is dropped with its items. */
    fun hide(entry: NewsEntry, ownerId: Int, itemId: Int): Disposable = NewsfeedIgnoreItem(ownerId, itemId, if (entry is LatestNews) "latest_news" else "wall").toUiObservable()
        .subscribe(if (entry is LatestNews) LatestNewsConsumer(entry) else EntryToastConsumer(entry), ErrorToastConsumer.INSTANCE)

    /** Saves a post's new text; the post shows it once saved. */
    fun editText(context: Context, post: Post, text: String): Disposable = WallEditText(post, text).toUiObservable()
        .subscribe(PostActionConsumer(context, post, text), ErrorToastConsumer.INSTANCE)

    /** Deletes a post; the lists drop it. */
    fun delete(post: Post): Disposable = WallDelete(post.ownerId, post.postId).toUiObservable().map { it == 1 }
        .subscribe(PostRefreshConsumer(post), ErrorToastConsumer.INSTANCE)

    /**
     * Events of the feed lists: an id (100, 101, 102) with the entry it concerns.
     */
    class EventBus {
        private val subject = PublishSubject.create<Event>()

        fun post(id: Int, data: Any) = subject.onNext(Event(id, data))

        fun events(): Observable<Event> = subject
    }

    class Event(val id: Int, val data: Any)
}
