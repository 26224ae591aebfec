package com.vk.newsfeed.postpreview

import android.app.Activity
import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.posts.PostDisplayItem
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.wall.WallDelete
import com.vk.api.wall.WallGet
import com.vk.dto.newsfeed.entries.Post
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.newsfeed.posting.PostingInteractor
import com.vk.newsfeed.posting.dto.PostingRequestParams
import io.reactivex.Observable
import java.text.DateFormat
import java.util.Date

/**
 * A postponed post's preview: loads the wall's postponed posts (wall.get) and shows post [postId]
 * (0: the first). It publishes the post now (wall.post with its id), opens the editor or deletes it
 * (wall.delete), and returns to the opener with the outcome; with nothing to show it leaves cancelled.
 */
class PostPreviewPresenter(private val view: PostPreviewContract.PostPreviewView, private val context: Context,
                           private val ownerId: Int, private val postId: Int) {

    var post: Post? = null
        private set

    fun load() = run(WallGet(ownerId, "postponed").toUiObservable()) { posts ->
        val found = posts.firstOrNull { postId == 0 || it.postId == postId }
        if (found == null) {
            view.showToast(R.string.post_preview_none)
            PostPreviewContract.PostPreviewView.FinishDefaults.`finishWithCancelResult$default`(view, null, null, 3, null)
        } else {
            post = found
            view.showItems(listOf(PostDisplayItem(found)))
            val date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(found.date * 1000L))
            view.setTitles(context.getString(R.string.post_preview_postponed), date, true)
            setEnabled(true)
        }
    }

    fun publish() = post?.let { post ->
        val params = PostingRequestParams(post.text ?: "", ArrayList(post.attachments ?: emptyList()), ownerId = post.ownerId,
                newsEntry = post, publishNow = true)
        run(PostingInteractor.getInstance().createPostRequest(params).toUiObservable()) { finishWith(R.string.post_preview_published) }
    }

    /** The editor opens on the post, to save it changed. */
    fun edit() = post?.let { PostingFragmentBuilder.create().withOwner(it.ownerId, null).withEntry(it).open(context) }

    fun delete() = post?.let { post ->
        run(WallDelete(post.ownerId, post.postId).toUiObservable()) { finishWith(R.string.post_preview_deleted) }
    }

    private fun finishWith(text: Int) = view.finishWithResult(Activity.RESULT_OK, context.getString(text))

    /** Runs a call with the screen loading and its actions off; an API error goes to showApiError. */
    private fun <T> run(call: Observable<T>, done: (T) -> Unit) {
        view.setLoading(true)
        setEnabled(false)
        view.bindObservable(call).subscribe({
            view.setLoading(false)
            done(it)
        }, { e ->
            view.setLoading(false)
            setEnabled(post != null)
            if (e is VKApiExecutionException) view.showApiError(e) else view.showMessage(e.message ?: e.toString())
        })
    }

    private fun setEnabled(enabled: Boolean) {
        view.setPublishEnabled(enabled)
        view.setEditEnabled(enabled)
        view.setDeleteEnabled(enabled)
    }
}
