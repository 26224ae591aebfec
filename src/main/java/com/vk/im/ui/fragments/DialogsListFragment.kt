/*
 * Shows the first 50 dialogs in a RecyclerView. onCreateView starts one load on an IO thread; on
 * the main thread, the result goes into items and the adapter refreshes, or the failure goes into
 * error. The inner Adapter reads items directly and puts an extra search row at position 0, so
 * every dialog sits one position below its index. onDestroyView disposes the load so a late result
 * never reaches the adapter.
 */
package com.vk.im.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.ImUi
import com.vk.im.ui.R
import com.vk.im.ui.components.dialogs_list.DialogsListItem
import com.vk.im.ui.components.dialogs_list.DialogsListLoadCmd
import com.vk.im.ui.components.dialogs_list.vc_impl.ItemDecorationDivider
import com.vk.im.ui.formatters.DialogTimeFormatter
import com.vk.im.ui.formatters.MsgToTextFormatter
import com.vk.im.ui.views.avatars.AvatarView
import com.vk.navigation.Navigator
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The dialogs list: avatar, title, latest message as text and its time per dialog, loaded from the
 * server through the engine on a worker. A dialog opens its chat; the first row opens the message
 * search.
 */
class DialogsListFragment : Fragment() {
    var items: List<DialogsListItem> = emptyList()
        private set
    var error: Throwable? = null
        private set
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.vkim_recycler, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.addItemDecoration(ItemDecorationDivider(inflater.context))
        val adapter = Adapter(DialogTimeFormatter(inflater.context), MsgToTextFormatter(inflater.context))
        list.adapter = adapter
        val engine = ImUi.engine(inflater.context)
        // The engine is fetched on the main thread; the callable only runs the blocking load of 50
        // dialogs.
        loading = Single.fromCallable { engine.submitBlocking(DialogsListLoadCmd(50)) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items = it; adapter.notifyDataSetChanged() }, { error = it })
        return list
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private inner class Adapter(private val timeFormatter: DialogTimeFormatter, private val textFormatter: MsgToTextFormatter) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * One buffer shared by all binds; it is cleared before each use so times do not pile up.
         */
        private val buffer = StringBuffer()

        /**
         * One more than items for the search row: 3 dialogs give 4 rows, and position 2 shows
         * items[1].
         */
        override fun getItemCount() = items.size + 1

        /**
         * Only one view type exists; the search row reuses the dialog row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vkim_dialogs_list_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val v = holder.itemView
            val title = v.findViewById<TextView>(R.id.title)!!
            val text = v.findViewById<TextView>(R.id.text)!!
            val time = v.findViewById<TextView>(R.id.time)!!
            val avatar = v.findViewById<AvatarView>(R.id.image)!!
            // Rows are recycled, so each branch sets every view it uses, including avatar
            // visibility.
            if (position == 0) {
                title.setText(R.string.vkim_search_hint)
                text.text = ""
                time.text = ""
                avatar.visibility = View.GONE
                v.setOnClickListener { Navigator(MsgSearchFragment::class.java).open(it.context) }
                return
            }
            val item = items[position - 1]
            title.text = item.title
            avatar.visibility = View.VISIBLE
            avatar.bindDialog(item.dialog, item.info)
            // A photo on the item replaces what bindDialog set with one image keyed by dialog id
            // and photo.
            item.photo?.let { avatar.bindImages(listOf(Image(100, 100, it)), "chat-${item.dialog.id}-$it", avatar.layoutParams.width, 0) }
            text.text = item.lastMsg?.let {
                // The message is formatted as seen by the current user and trimmed; no last
                // message gives an empty text.
                textFormatter.formatContent(NestedMsg.of(it), item.info, Member(MemberType.USER, ImUi.currentUserId()), true, 0).trim()
            } ?: ""
            buffer.setLength(0)
            // The time is divided by 1000 before formatting, e.g. 1500000000123 becomes
            // 1500000000; without a last message the cleared buffer leaves the time empty.
            item.lastMsg?.let { timeFormatter.formatServerTime(it.time / 1000, buffer) }
            time.text = buffer.toString()
            v.setOnClickListener { ChatFragment.builder(item.dialog.id).open(it.context) }
        }
    }
}
