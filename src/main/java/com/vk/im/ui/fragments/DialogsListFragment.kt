package com.vk.im.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.ui.ImUi
import com.vk.im.ui.R
import com.vk.im.ui.components.dialogs_list.DialogsListItem
import com.vk.im.ui.components.dialogs_list.DialogsListLoadCmd
import com.vk.im.ui.components.dialogs_list.vc_impl.ItemDecorationDivider
import com.vk.im.ui.formatters.DialogTimeFormatter
import com.vk.navigation.Navigator

/**
 * The dialogs list: title, latest message and its time per dialog, loaded from the server through
 * the engine. A dialog opens its chat; the first row opens the message search.
 */
class DialogsListFragment : Fragment() {
    var items: List<DialogsListItem> = emptyList()
        private set
    var error: Throwable? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.vkim_recycler, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.addItemDecoration(ItemDecorationDivider(inflater.context))
        try {
            items = ImUi.engine(inflater.context).submitBlocking(DialogsListLoadCmd(50))
        } catch (e: Exception) {
            error = e
        }
        list.adapter = Adapter(DialogTimeFormatter(inflater.context))
        return list
    }

    private inner class Adapter(private val timeFormatter: DialogTimeFormatter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val buffer = StringBuffer()

        override fun getItemCount() = items.size + 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vkim_dialogs_list_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val v = holder.itemView
            val title = v.findViewById<TextView>(R.id.title)!!
            val text = v.findViewById<TextView>(R.id.text)!!
            val time = v.findViewById<TextView>(R.id.time)!!
            if (position == 0) {
                title.setText(R.string.vkim_search_hint)
                text.text = ""
                time.text = ""
                v.setOnClickListener { Navigator(MsgSearchFragment::class.java).open(it.context) }
                return
            }
            val item = items[position - 1]
            title.text = item.title
            text.text = item.lastMsg?.text ?: ""
            buffer.setLength(0)
            item.lastMsg?.let { timeFormatter.formatServerTime(it.time / 1000, buffer) }
            time.text = buffer.toString()
            v.setOnClickListener { ChatFragment.builder(item.dialog.id).open(it.context) }
        }
    }
}
