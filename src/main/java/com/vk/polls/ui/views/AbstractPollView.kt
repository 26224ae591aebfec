package com.vk.polls.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.polls.Poll
import com.vk.imageloader.view.VKImageView
import com.vk.polls.b.PollVoteController
import com.vk.polls.b.PollVoteSender

/**
 * A poll as a list: the question, then one row per answer. Before the user votes a tap on an answer
 * votes (several answers and the vote button for a multiple-choice poll); afterwards each row shows
 * its share of the votes, and the user's answers are marked.
 */
abstract class AbstractPollView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = VERTICAL
    }

    open var pollVoteController: PollVoteSender? = null

    var poll: Poll? = null
        private set

    var ref: String = "poll"
    var trackCode: String? = null

    private val selected = LinkedHashSet<Int>()

    fun bindPoll(poll: Poll?, animate: Boolean) {
        this.poll = poll
        selected.clear()
        render()
    }

    /** The vote went through: the choice in progress is done. */
    fun completeVote() {
        selected.clear()
    }

    fun showError(th: Throwable) {
        Toast.makeText(context, th.message ?: context.getString(R.string.poll_vote_error), Toast.LENGTH_SHORT).show()
    }

    fun refreshVote() = render()

    /** Votes for the answers chosen. */
    fun vote(answerIds: List<Int>) {
        val p = poll ?: return
        pollVoteController?.vote(p.ownerId, p.id, answerIds, p.isBoard, ref, trackCode, pollVoteController as? PollVoteController)
    }

    /** Takes the user's vote back. */
    fun unvote() {
        val p = poll ?: return
        pollVoteController?.voteAnonymously(p.ownerId, p.id, p.isBoard, ref, trackCode, pollVoteController as? PollVoteController)
    }

    private fun render() {
        removeAllViews()
        val p = poll ?: return
        (p.background as? PhotoPoll)?.let { addView(photo(it)) }
        addView(TextView(context).apply { text = p.question })
        for (a in p.answers) {
            val row = TextView(context)
            row.text = when {
                p.isVoted -> (if (a.id in p.answerIds) "✓ " else "") + a.text + " · " + Math.round(a.rate) + "%"
                a.id in selected -> "● " + a.text
                else -> a.text
            }
            row.setOnClickListener { onAnswerClick(p, a.id) }
            addView(row)
        }
        if (p.isVoted) {
            addView(Button(context).apply { setText(R.string.poll_unvote); setOnClickListener { unvote() } })
        } else if (p.isMultiple) {
            addView(Button(context).apply {
                setText(R.string.poll_vote)
                isEnabled = selected.isNotEmpty()
                setOnClickListener { vote(selected.toList()) }
            })
        }
    }

    /** A photo background: the image nearest the view's ratio, cropped to it, over the background's colour. */
    private fun photo(bg: PhotoPoll) = VKImageView(context).apply {
        val w = if (this@AbstractPollView.width > 0) this@AbstractPollView.width else resources.displayMetrics.widthPixels
        val h = Screen.dp(160)
        layoutParams = LayoutParams(w, h)
        setBackgroundColor(bg.color)
        val image = PollBackgroundDrawables.PhotoPollBackgrounds.findSuitableImage(bg, w, h)
        drawableFactory = PollBackgroundDrawables.PhotoPollBackgrounds.createFactory(w, h, image.width, image.height)
        load(image.url)
    }

    private fun onAnswerClick(p: Poll, id: Int) {
        if (p.isVoted || !p.canVote) return
        if (!p.isMultiple) return vote(listOf(id))
        if (!selected.remove(id)) selected.add(id)
        render()
    }
}
