/*
 * Shows one poll loaded by owner and poll id with a button to its voters. onViewCreated starts the
 * load and a subscription to PollUpdatedEvent on the RxBus, both kept in disposables and cleared
 * in onDestroyView. When the arguments carry the voters flag, the voters screen opens right after
 * the first successful load.
 */
package com.vk.polls.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PollAttachment
import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import com.vk.navigation.Navigator
import com.vk.p.RxBus
import com.vk.poll.fragments.PollResultsFragment
import com.vk.polls.entities.events.PollUpdatedEvent
import com.vk.polls.ui.views.SimplePollView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/** One poll (polls.getById) in a poll view, kept up to date by poll updates; a button opens its voters. */
class PollFragment : Fragment() {

    /**
     * Puts the ids that onViewCreated reads to load the poll.
     */
    class Builder(ownerId: Int, pollId: Int) : Navigator(PollFragment::class.java) {
        init {
            args.putInt("owner_id", ownerId)
            args.putInt("poll_id", pollId)
        }

        /** Opens the voters as soon as the poll is loaded. */
        fun showVoters() = apply { args.putBoolean("voters", true) }
    }

    /**
     * Holds the poll once bound, so openVoters and the update filter read the poll from here.
     */
    var pollView: SimplePollView? = null
        private set
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val view = SimplePollView(ctx)
        pollView = view
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(view)
            addView(Button(ctx).apply { setText(R.string.poll_voters); setOnClickListener { openVoters() } })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments!!
        // The raw JSON is requested, then its "response" object is parsed into a Poll.
        disposables.add(ApiRequest<JSONObject>("polls.getById").param("owner_id", args.getInt("owner_id")).param("poll_id", args.getInt("poll_id"))
            .toUiObservable().map { Poll.PollParser.parse(it.getJSONObject("response")) }
            .subscribe({
                pollView?.bindPoll(it, false)
                // Opens the voters only after a successful load; on failure the error is shown
                // instead.
                if (args.getBoolean("voters")) openVoters()
            }, { pollView?.showError(it) }))
        disposables.add(RxBus.getInstance().events().ofType(PollUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .filter { it.poll.id == pollView?.poll?.id && it.poll.ownerId == pollView?.poll?.ownerId }
            .subscribe { pollView?.bindPoll(it.poll, true) })
    }

    fun openVoters() {
        // Does nothing until a poll has been bound.
        val poll = pollView?.poll ?: return
        PollResultsFragment.Builder(PollAttachment(poll)).open(requireContext())
    }

    override fun onDestroyView() {
        disposables.clear()
        pollView = null
        super.onDestroyView()
    }
}
