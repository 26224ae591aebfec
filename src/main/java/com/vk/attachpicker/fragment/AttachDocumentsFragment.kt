/*
 * Shows a paged list of documents above a done button whose label counts the picks. onViewCreated
 * attaches the long-lived adapter and a PaginationHelper fed by a new DocumentsLoader, which
 * requests pages through DocsGetRequest and adds them to that adapter. A row tap goes through
 * DocumentHolder to onItemClick, which toggles the document in the shared selection within the
 * pick limit, and then to onItemSelected, which refreshes the button. onDestroyView disposes the
 * loader's subscriptions and releases the helper, so each new view starts with a fresh loader and
 * helper.
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.Document
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.api.docs.DocsGetRequest
import com.vk.attachpicker.base.AttachPickerItemDelegate
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.SelectionBadge
import com.vk.attachpicker.base.StreamParcelableSelection
import com.vk.core.common.VkPaginationList
import com.vk.core.util.ItemClickListener
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultEmptyView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The documents tab of the attach picker: the owner's documents page by page; a tap selects or
 * unselects one, and "done" returns the selection as the activity's result under
 * [BaseAttachPickerFragment.RESULT_KEY].
 */
class AttachDocumentsFragment : Fragment(), ItemClickListener<Document>, AttachPickerItemDelegate<Document> {

    /**
     * Shared with the adapter and, through it, each holder's badge, so rows and the done label
     * read the same set.
     */
    private val selection = StreamParcelableSelection<Document>()
    /**
     * Held by the fragment, not the view, so the same adapter object is reattached in every
     * onViewCreated.
     */
    private val adapter = DocumentsAdapter(this, this, selection)
    /**
     * Nulled in onDestroyView; the !! uses in onViewCreated and getListView rely on the view
     * existing.
     */
    private var listView: RecyclerPaginatedView? = null
    private var doneButton: Button? = null
    private var helper: PaginationHelper? = null
    private var loader: DocumentsLoader? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        val list = RecyclerPaginatedView(inflater.context)
        list.setSwipeRefreshEnabled(false)
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        (list.emptyView as? DefaultEmptyView)?.setText(R.string.attach_documents_empty)
        // Height 0 with weight 1 lets the list take all the height the done button leaves.
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val done = Button(inflater.context)
        done.setOnClickListener { deliverSelection() }
        root.addView(done)
        listView = list
        doneButton = done
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView!!.setAdapter(adapter)
        // Sets the label and disables the button while the selection is empty, before any row is
        // tapped.
        updateDone()
        val newLoader = DocumentsLoader(this)
        loader = newLoader
        // Pages are requested by item offset, PAGE_SIZE (30) items each, from newLoader.
        helper = PaginationHelper.createWithOffset(newLoader).setPageSize(PAGE_SIZE).attachTo(listView!!)
    }

    override fun onDestroyView() {
        // A disposed CompositeDisposable also disposes anything added later, which is why
        // onViewCreated builds a new loader instead of reusing this one.
        loader?.dispose()
        loader = null
        helper?.release()
        helper = null
        listView = null
        super.onDestroyView()
    }

    override fun onItemClick(item: Document?, position: Int) {
        item ?: return
        if (selection.contains(item)) {
            selection.remove(item)
        } else if (selection.getSize() < BaseAttachPickerFragment.pickLimit(arguments)) {
            selection.add(item)
        }
        // Redraws the row so its badge shows the new state.
        adapter.notifyItemChanged(position)
    }

    /**
     * The holder calls this right after onItemClick, so the count already includes the change.
     */
    override fun onItemSelected(item: Document, selected: Boolean) = updateDone()

    private fun updateDone() {
        doneButton?.text = getString(R.string.attach_done, selection.getSize())
        doneButton?.isEnabled = selection.getSize() > 0
    }

    private fun deliverSelection() {
        // Does nothing if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        // The selection is saved into a bundle under RESULT_KEY, and those extras go on the result
        // intent.
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(selection.saveToBundle(BaseAttachPickerFragment.RESULT_KEY)))
        activity.finish()
    }

    /** A document row: title, kind and size; the badge shows whether it is selected. */
    class DocumentHolder(parent: ViewGroup, private val selection: StreamParcelableSelection<Document>?,
                         private val clickListener: ItemClickListener<in Document>?,
                         private val selectionListener: AttachPickerItemDelegate<in Document>?) :
            RecyclerHolder<Document>(R.layout.attach_document_item, parent) {
        private val title: TextView = itemView.findViewById(R.id.attach_document_title)
        private val info: TextView = itemView.findViewById(R.id.attach_document_info)
        private val badge = SelectionBadge(itemView as ViewGroup, selection)

        init {
            itemView.setOnClickListener {
                val doc = item ?: return@setOnClickListener
                // Runs first, so the selected flag computed on the next line already reflects the
                // toggle.
                clickListener?.onItemClick(doc, adapterPosition)
                // The comparison with true turns a null selection into false.
                selectionListener?.onItemSelected(doc, selection?.contains(doc) == true)
            }
        }

        override fun bindItem(item: Document?) {
            item ?: return
            title.text = item.title
            // Uses the extension in upper case (empty when null), then the size in short form for
            // the device's locale.
            info.text = "${item.extension.orEmpty().uppercase()} · ${Formatter.formatShortFileSize(itemView.context, item.size)}"
            badge.bind(item)
        }
    }

    /** Loads the owner's documents (the "owner_id" argument, else the user's own) for the list. */
    class DocumentsLoader(@JvmField val fragment: AttachDocumentsFragment) : PaginationHelper.PaginationDataSource<VkPaginationList<Document>> {
        private val disposables = CompositeDisposable()

        fun dispose() = disposables.dispose()

        /**
         * The owner is the "owner_id" argument, or 0 when there are no arguments or no such key.
         */
        override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VkPaginationList<Document>> =
                DocsGetRequest(fragment.arguments?.getInt("owner_id") ?: 0, offset, helper.pageSize, -1).toUiObservable()

        /**
         * A reload always asks for the first page at offset 0; force is not used.
         */
        override fun reload(helper: PaginationHelper, force: Boolean) = loadNext(0, helper)

        override fun onNewData(observable: Observable<VkPaginationList<Document>>, isReload: Boolean, helper: PaginationHelper) {
            // The subscription is kept in disposables, so dispose() cancels a page still on its
            // way.
            disposables.add(observable.subscribe({ page ->
                val adapter = fragment.adapter
                // A reload replaces the list; any other page is appended by building a new list of
                // the old items plus the new ones.
                if (isReload) adapter.setItems(page.items) else adapter.setItems(adapter.getList() + page.items)
                // hasMore decides whether the helper requests another page.
                helper.setCanLoadMore(page.hasMore)
            }, ErrorConsumer<Any>(this)))
        }
    }

    companion object {
        private const val PAGE_SIZE = 30

        /**
         * Throws NullPointerException if called while the fragment has no view.
         */
        fun getListView(fragment: AttachDocumentsFragment): RecyclerPaginatedView = fragment.listView!!
    }
}
