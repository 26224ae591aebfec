/*
 * Builds its screen in code: a paginated list of dialogs above a Send button. When the view is
 * created, it loads dialogs through the IM engine with DialogsListLoadCmd(50) on the io scheduler.
 * It maps each dialog to a StoryDialogListItem and then shows either the list or the error. A
 * holder's check is written onto the item with the tapped id. send() reads those checks and sends
 * one messages.send per checked dialog, with the story attached. Both subscriptions are disposed
 * with the view.
 */
package com.vk.stories

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.vk.api.base.ApiRequest
import com.vk.core.util.ToastUtils
import com.vk.im.ui.ImUi
import com.vk.im.ui.components.dialogs_list.DialogsListLoadCmd
import com.vk.navigation.Navigator
import com.vk.stories.c.StoryDialogItem
import com.vk.stories.d.StoriesDialogHolder
import com.vk.stories.items.StoryDialogListItem
import com.vk.stories.views.ShareStoryPaginatedView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Sends a story to dialogs: the dialogs with a check each, and Send, which sends the story as a
 * message to every checked one.
 */
class StoryShareFragment : Fragment() {
    lateinit var list: ShareStoryPaginatedView
    private var items: List<StoryDialogListItem> = emptyList()
    private var send: Disposable? = null
    private var load: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        list = ShareStoryPaginatedView(ctx)
        list.recyclerView.layoutManager = LinearLayoutManager(ctx)
        list.setAdapter(object : RecyclerView.Adapter<StoriesDialogHolder>() {
            override fun getItemCount() = items.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                StoriesDialogHolder(parent) { _, checked, id -> items.first { it.id == id }.isChecked = checked }
            override fun onBindViewHolder(holder: StoriesDialogHolder, position: Int) = holder.bind(items[position])
        })
        // Height 0 with weight 1 lets the list take all the height the button leaves.
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(Button(ctx).apply {
            text = "Send"
            setOnClickListener { send() }
        }, LinearLayout.LayoutParams(-1, -2))
        // The dialogs come from the server: loaded on a worker, shown on the main thread.
        load = io.reactivex.Single.fromCallable { ImUi.engine(ctx).submitBlocking(DialogsListLoadCmd(50)) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ dialogs ->
                items = dialogs.map { StoryDialogListItem(it.dialog.id, it.title, StoryDialogItem(it.dialog, it.info), null) }
                // items was replaced as a whole, so the whole adapter is refreshed.
                list.recyclerView.adapter?.notifyDataSetChanged()
                list.showList()
            }, { e -> list.showError(e, null) })
        return root
    }

    private fun send() {
        // The arguments come from builder; !! throws if the fragment was made without them.
        val args = arguments!!
        // Attachment id in the form story<owner>_<story>: owner 5 and story 7 give story5_7.
        val story = "story" + args.getInt(KEY_OWNER) + "_" + args.getInt(KEY_STORY)
        // concatMap sends the requests one at a time in list order, and toList waits for all of
        // them. The activity finishes only after every send succeeds; the first failure shows a
        // toast instead. With nothing checked, the list is empty and the activity finishes at
        // once.
        send = Observable.fromIterable(items.filter { it.isChecked }).concatMap {
            // random_id hashes the story string with the peer id, so sending the same story to the
            // same dialog always gives the same value.
            ApiRequest<JSONObject>("messages.send").param("peer_id", it.id).param("attachment", story)
                .param("random_id", (story + it.id).hashCode()).toObservable()
        }.toList().observeOn(AndroidSchedulers.mainThread()).subscribe({ activity?.finish() }, { ToastUtils.showToast(it.toString()) })
    }

    override fun onDestroyView() {
        // Disposing keeps a late result from finishing the activity or touching views that are
        // gone.
        send?.dispose()
        load?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val KEY_OWNER = "owner_id"
        const val KEY_STORY = "story_id"

        /**
         * A Navigator carrying the owner and story ids that send() reads back.
         */
        fun builder(ownerId: Int, storyId: Int) = Navigator(StoryShareFragment::class.java).also {
            it.args.putInt(KEY_OWNER, ownerId)
            it.args.putInt(KEY_STORY, storyId)
        }
    }
}
