/*
 * Renders document attachments in the attachments history list. isForViewType accepts only a
 * SimpleAttachListItem that wraps an AttachDoc, and bind relies on that filter for its unchecked
 * cast. The view holder shows the title, an extension cut to at most four characters, a "size ·
 * date" info line, and a remote thumbnail when the document has a preview. The file size formatter
 * and date format belong to the delegate and are shared by all of its holders.
 */
package com.vk.im.ui.components.attaches_history.attaches.adapter.delegates

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vk.core.network.TimeProvider
import com.vk.extensions.inflate
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.ui.R
import com.vk.im.ui.components.attaches_history.attaches.model.simple.SimpleAttachListItem
import com.vk.im.ui.formatters.FileSizeFormatter
import com.vk.im.ui.views.FrescoImageView
import com.vk.im.ui.views.adapter.ListItem
import com.vk.im.ui.views.adapter.ListItemViewHolder
import com.vk.im.ui.views.adapter.ViewTypeDelegate

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.min

class DocAttachViewTypeDelegate(context: Context) : ViewTypeDelegate<SimpleAttachListItem>() {

    var callback: DocAttachCallback? = null

    private val fileSizeFormatter = FileSizeFormatter(context)

    /**
     * No locale is passed, so SimpleDateFormat uses the default locale and month names follow the
     * device language.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("dd MMMM HH:mm")

    override fun isForViewType(item: ListItem): Boolean {
        // A SimpleAttachListItem holding any other kind of attach is rejected here, which is what
        // keeps the cast to AttachDoc in bind from failing.
        return item is SimpleAttachListItem && item.historyAttach.attach is AttachDoc
    }

    override fun onCreateViewHolder(parent: ViewGroup): ListItemViewHolder<SimpleAttachListItem> {
        return DocAttachViewHolder(
                parent.inflate(R.layout.vkim_history_attach_doc))
    }

    inner class DocAttachViewHolder(private val view: View) : ListItemViewHolder<SimpleAttachListItem>(view) {

        private val typeView: TextView = view.findViewById(R.id.vkim_doc_item_type)
        private val titleView: TextView = view.findViewById(R.id.vkim_docs_item_title)
        private val infoView: TextView = view.findViewById(R.id.vkim_docs_item_info)
        private val thumbView: FrescoImageView = view.findViewById(R.id.vkim_docs_item_thumb)

        /**
         * Builds "<size> · <day> <month name> <hour>:<minute>". The formatter appends the size
         * straight into the same builder before the separator and the date are added.
         */
        private fun bindInfo(view: TextView, doc: AttachDoc) {
            view.text = StringBuilder().also {
                fileSizeFormatter.format(doc.size, it)
                it.append(" · ")
                val date = Date(TimeProvider.toLocalTime(doc.date))
                it.append(dateFormat.format(date))
            }
        }

        override fun bind(model: SimpleAttachListItem) {

            val doc = model.historyAttach.attach as AttachDoc

            titleView.text = doc.title
            // min guards substring against extensions shorter than four characters: "docx" stays
            // "docx", "jpeg2" becomes "jpeg", "7z" stays "7z", and an empty extension gives an
            // empty label.
            typeView.text = doc.extension.substring(0, min(doc.extension.length, 4))
            bindInfo(infoView, doc)
            if (doc.hasPreview()) {
                thumbView.visibility = View.VISIBLE
                thumbView.setRemoteImage(doc.remoteImage)
            } else {
                // INVISIBLE rather than GONE keeps the thumbnail's space in the layout, so rows
                // with and without previews line up the same way.
                thumbView.visibility = View.INVISIBLE
            }

            view.setOnClickListener(DocAttachClickListener(this, doc))
        }
    }

}
