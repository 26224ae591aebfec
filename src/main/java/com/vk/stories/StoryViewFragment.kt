/*
 * Loads the stories feed and flattens it into (container, index) pairs, so stories play one at a
 * time. show(index) loads the photo, binds the counters, shows or hides the reply row and builds a
 * stats list for one's own stories. It finishes the activity once the index passes the end. A tap
 * on the root moves on by one. A reply goes out as messages.send with the story attached. On
 * success StoriesController records a local reply, and the counters are rebound if that story is
 * still on screen.
 */
package com.vk.stories

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.vk.api.base.ApiRequest
import android.widget.FrameLayout
import com.vk.core.util.ToastUtils
import com.vk.dto.stories.model.StoriesContainer
import com.vk.imageloader.view.VKImageView
import com.vk.navigation.Navigator
import com.vk.stories.c.StoryStatItem
import com.vk.stories.d.StoryStatHolder
import com.vk.stories.views.StoryRepliesAndViewsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The story viewer: the stories feed one story at a time (a tap goes to the next), with the
 * replies and views counter, a share button, a reply to the story's author (counted here until
 * the server's count holds it) and, on one's own story, its statistics.
 */
class StoryViewFragment : Fragment() {
    private lateinit var photo: VKImageView
    private lateinit var counters: StoryRepliesAndViewsView
    private lateinit var stats: RecyclerView
    private lateinit var replyRow: View
    /**
     * Each pair holds a container and the index of one of its stories, in feed order.
     */
    private var stories: List<Pair<StoriesContainer, Int>> = emptyList()
    private var current = 0
    private var load: Disposable? = null
    private val replies = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = FrameLayout(ctx)
        photo = VKImageView(ctx)
        counters = StoryRepliesAndViewsView(ctx)
        stats = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        root.addView(photo, FrameLayout.LayoutParams(-1, -1))
        root.addView(stats, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        root.addView(counters, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START))
        // also stores the row in the field, while the local of the same name is used to build it.
        val replyRow = LinearLayout(ctx).also { this.replyRow = it }
        val reply = EditText(ctx).apply { hint = "Reply" }
        replyRow.addView(reply, LinearLayout.LayoutParams(0, -2, 1f))
        replyRow.addView(Button(ctx).apply {
            text = "Send"
            setOnClickListener {
                // Empty text sends nothing, but the field is cleared either way. getOrNull covers
                // the time before the feed loads, when stories is empty.
                if (reply.length() > 0) stories.getOrNull(current)?.let { (c, i) -> reply(c, i, reply.text.toString()) }
                reply.setText("")
            }
        })
        // The 48 dp bottom margin keeps the row above the bottom edge, where the counters and the
        // Share button sit.
        root.addView(replyRow, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { bottomMargin = com.vk.core.util.Screen.dp(48) })
        root.addView(Button(ctx).apply {
            text = "Share"
            // Opens the share screen with the current story's owner and id; before the feed loads,
            // getOrNull makes this do nothing.
            setOnClickListener { stories.getOrNull(current)?.let { (c, i) -> StoryShareFragment.builder(c.ownerId, c.stories[i].id).open(ctx) } }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        // Past the last story, show() finishes the activity.
        root.setOnClickListener { show(current + 1) }
        load = StoriesController.getStories().observeOn(AndroidSchedulers.mainThread()).subscribe({ list ->
            stories = list.flatMap { c -> c.stories.indices.map { c to it } }
            show(0)
        }, { ToastUtils.showToast(it.toString()) })
        return root
    }

    private fun show(index: Int) {
        // This also covers an empty feed: the first show(0) finishes at once.
        if (index >= stories.size) {
            activity?.finish()
            return
        }
        // Recorded first, so taps, Share and reply all act on the story now shown.
        current = index
        val (container, i) = stories[index]
        val entry = container.stories[i]
        photo.load(entry.photo)
        counters.bind(container, entry)
        // A story that takes no replies offers none.
        replyRow.visibility = if (entry.repliesAllowed) View.VISIBLE else View.GONE
        // Only one's own story gets the two rows; the Replies row's third argument is true when
        // newRepliesCount is above zero. Other stories get an empty list, which clears the rows of
        // the story before.
        val rows = if (container.isMine()) listOf(StoryStatItem("Views", entry.viewsCount.toString(), false),
            StoryStatItem("Replies", entry.repliesCount.toString(), entry.newRepliesCount > 0)) else emptyList()
        // A fresh adapter per story, bound to that story's rows.
        stats.adapter = object : RecyclerView.Adapter<StoryStatHolder>() {
            override fun getItemCount() = rows.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StoryStatHolder(parent)
            override fun onBindViewHolder(holder: StoryStatHolder, position: Int) = holder.bind(rows[position])
        }
    }

    /** Sends the reply to the story's author with the story attached; then it counts. */
    private fun reply(container: StoriesContainer, index: Int, text: String) {
        val entry = container.stories[index]
        // random_id hashes the text with the current nanoTime, so two identical replies still get
        // different values.
        replies.add(ApiRequest<JSONObject>("messages.send").param("peer_id", entry.ownerId).param("message", text)
            .param("attachment", "story" + entry.ownerId + "_" + entry.id).param("random_id", (text + System.nanoTime()).hashCode())
            .toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Counted locally until the server's count includes it.
                StoriesController.addLocalReply(entry.ownerId, entry.id)
                // Rebinds only if the entry on screen is this same object, since the user may have
                // tapped on while the send was in flight.
                if (stories.getOrNull(current)?.first?.stories?.getOrNull(stories[current].second) === entry) counters.bind(container, entry)
            }, { ToastUtils.showToast(it.toString()) }))
    }

    override fun onDestroyView() {
        // clear disposes the pending sends but, unlike dispose, leaves the container usable if the
        // view is created again.
        replies.clear()
        load?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun builder() = Navigator(StoryViewFragment::class.java)
    }
}
