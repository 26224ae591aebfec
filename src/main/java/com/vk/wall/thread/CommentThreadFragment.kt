/*
 * Hosts the thread as a vertical layout: a weighted comment list above the reply bar, with this
 * fragment as the bar's presenter. Comments load once the view exists and are added as text views;
 * replies are sent from onSendReady and appended on success. Every request goes into one
 * CompositeDisposable that is cleared with the view, and the post's owner and id come from the
 * fragment arguments set by the builders below.
 */
package com.vk.wall.thread

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.LinkParser
import com.vk.api.base.ApiRequest
import com.vk.navigation.Navigator
import com.vk.wall.replybar.ReplyBarContract
import com.vk.wall.replybar.ReplyBarView
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * A post's comment thread: the post's comments from the server (wall.getComments), mentions shown
 * as names, and the reply bar under them; a sent reply goes to the server (wall.createComment) and
 * joins the thread.
 */
class CommentThreadFragment : Fragment(), ReplyBarContract.ReplyBarPresenter {
    val replyBar = ReplyBarView()
    private lateinit var comments: LinearLayout
    val sent = ArrayList<JSONObject>()
    private val disposables = CompositeDisposable()
    /**
     * Read from the arguments on each use; a fragment created without arguments fails here.
     */
    private val ownerId get() = arguments!!.getInt(ARG_OWNER)
    private val postId get() = arguments!!.getInt(ARG_POST)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        comments = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // Zero height with weight 1 lets the list take all the space the reply bar leaves.
        root.addView(comments, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        replyBar.setPresenter(this)
        replyBar.attachTo(root, savedInstanceState)
        replyBar.showWriteBar()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val request = ApiRequest<JSONObject>("wall.getComments").param("owner_id", ownerId).param("post_id", postId).param("count", 100)
        // Sent only when the builder's setCommentId put it into the arguments.
        if (arguments!!.containsKey("comment_id")) request.param("comment_id", arguments!!.getInt("comment_id"))
        disposables.add(request.toUiObservable().subscribe({ json ->
            val items = json.getJSONObject("response").getJSONArray("items")
            // Inserting at index i keeps loaded comments ahead of any reply appended before the
            // load finished: with one reply shown, items 0 and 1 go to positions 0 and 1 and the
            // reply moves to 2.
            for (i in 0 until items.length()) comments.addView(commentView(items.getJSONObject(i)), i)
        }, {}))
    }

    override fun onDestroyView() {
        // clear() cancels pending requests so their callbacks never touch views of a destroyed
        // layout, and unlike dispose() it leaves the composite usable when the view is created
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    private fun commentView(comment: JSONObject) = TextView(requireContext()).apply { text = LinkParser.parse(comment.optString("text")) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(replyBar.saveState())
    }

    override fun getFragment() = this

    override fun getPhotoGalleryAddUrl() = "wall$ownerId"

    override fun onViewAttached() {}

    /**
     * A bundle without a draft puts an empty text into the bar.
     */
    override fun restoreState(bundle: Bundle) = replyBar.setText(bundle.getString(KEY_DRAFT, ""))

    override fun saveState(bundle: Bundle) = bundle.putString(KEY_DRAFT, replyBar.inputText)

    override fun canShowSendMenu() = true

    override fun onSendReady() {
        val text = replyBar.msgText.toString().trim()
        // The trimmed text is what goes out: "  hi " is sent as "hi", and blank input sends
        // nothing.
        if (text.isEmpty()) return
        val request = ApiRequest<JSONObject>("wall.createComment").param("owner_id", ownerId).param("post_id", postId).param("message", text)
        // The bar is emptied at once; if the request fails, the error callback puts the same text
        // back so nothing typed is lost.
        replyBar.clearText()
        disposables.add(request.toUiObservable().subscribe({ json ->
            val comment = json.getJSONObject("response")
            sent += comment
            comments.addView(commentView(comment))
        }, { replyBar.setText(text) }))
    }

    /** Opens the thread of a comment ([setCommentId]) under a post, with what the viewer may do there. */
    class Builder(ownerId: Int, postId: Int, flags: Int) : Navigator(CommentThreadFragment::class.java) {
        init {
            args.putInt(ARG_OWNER, ownerId)
            args.putInt(ARG_POST, postId)
            args.putInt("flags", flags)
        }

        fun setCommentId(id: Int) = apply { args.putInt("comment_id", id) }
        fun setFocusedCommentId(id: Int) = apply { args.putInt("focused_comment_id", id) }
        fun setCanComment(can: Boolean) = apply { args.putBoolean("can_comment", can) }
        fun setCanShare(can: Boolean) = apply { args.putBoolean("can_share", can) }
        fun setCanModerate(can: Boolean) = apply { args.putBoolean("can_moderate", can) }
        fun setLikesType(type: com.dalsaza.lite.api.wall.LikesGetList.Type) = apply { args.putString("likes_type", type.name) }
        fun setShowPostLink(show: Boolean) = apply { args.putBoolean("show_post_link", show) }
    }

    companion object {
        const val ARG_OWNER = "owner_id"
        const val ARG_POST = "post_id"
        private const val KEY_DRAFT = "reply_draft"

        @JvmStatic
        fun builder(ownerId: Int, postId: Int) = Navigator(CommentThreadFragment::class.java).apply {
            args.putInt(ARG_OWNER, ownerId)
            args.putInt(ARG_POST, postId)
        }
    }
}
