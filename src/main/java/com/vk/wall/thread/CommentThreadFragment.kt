package com.vk.wall.thread

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.api.internal.MethodCall
import com.vk.im.engine.ImEngine
import com.vk.navigation.Navigator
import com.vk.wall.replybar.ReplyBarContract
import com.vk.wall.replybar.ReplyBarView
import org.json.JSONObject

/**
 * A post's comment thread: the comments written here, and the reply bar under them; a sent reply
 * goes to the server (wall.createComment) and joins the thread.
 */
class CommentThreadFragment : Fragment(), ReplyBarContract.ReplyBarPresenter {
    val replyBar = ReplyBarView()
    private lateinit var comments: LinearLayout
    val sent = ArrayList<JSONObject>()
    private val ownerId get() = arguments!!.getInt(ARG_OWNER)
    private val postId get() = arguments!!.getInt(ARG_POST)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        comments = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(comments, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        replyBar.setPresenter(this)
        replyBar.attachTo(root, savedInstanceState)
        replyBar.showWriteBar()
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(replyBar.saveState())
    }

    override fun getFragment() = this

    override fun getPhotoGalleryAddUrl() = "wall$ownerId"

    override fun onViewAttached() {}

    override fun restoreState(bundle: Bundle) = replyBar.setText(bundle.getString(KEY_DRAFT, ""))

    override fun saveState(bundle: Bundle) = bundle.putString(KEY_DRAFT, replyBar.inputText)

    override fun canShowSendMenu() = true

    override fun onSendReady() {
        val text = replyBar.msgText.toString().trim()
        if (text.isEmpty()) return
        val call = MethodCall.Builder().method("wall.createComment").args("owner_id", ownerId).args("post_id", postId)
            .args("message", text).version("5.93").build()
        val comment = ImEngine.get().environment.apiManager.execute(call) { JSONObject(it).getJSONObject("response") }
        sent += comment
        comments.addView(TextView(requireContext()).apply { this.text = comment.optString("text") })
        replyBar.clearText()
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
