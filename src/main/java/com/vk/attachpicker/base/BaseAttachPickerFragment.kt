/*
 * Builds a search field, a paged list and a done button in code, and drives the list through a
 * PaginationHelper that uses this fragment as its data source. loadNext loads either the owner's
 * pages or search pages, depending on whether currentSearchQuery is set. onNewData puts each page
 * into the adapter, replacing the list on a reload and appending to it otherwise. Taps toggle
 * items in selection, up to pickLimit, and keep the done button's count current. Done saves the
 * selection into a bundle under RESULT_KEY and finishes the activity with it.
 */
package com.vk.attachpicker.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.VKList
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.attachpicker.fragment.FunctionMapper
import com.vk.core.common.VkPaginationList
import com.vk.core.serialize.Serializer
import com.vk.core.util.ItemClickListener
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultEmptyView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

/**
 * One tab of the attach picker: a paged list of the owner's items (or search results) in which a
 * tap selects or unselects an item; "done" returns the selection as the activity's result, under
 * [RESULT_KEY].
 */
abstract class BaseAttachPickerFragment<T : Serializer.StreamParcelable, VH : RecyclerHolder<T>> : Fragment(),
        ItemClickListener<T>, ViewHolderCreatorProvider<T, VH>, PaginationHelper.PaginationDataSource<VkPaginationList<T>> {

    /**
     * The adapter and the holders share this selection. It is a fragment field that onDestroyView
     * does not touch, so picks survive a recreated view.
     */
    val selection = StreamParcelableSelection<T>()
    var adapter: AttachPickerAdapter<T, VH>? = null
    /**
     * Null means the owner's list; any other value makes loadNext use loadSearchPage.
     */
    var currentSearchQuery: String? = null
    private var listView: RecyclerPaginatedView? = null
    private var doneButton: Button? = null
    private var helper: PaginationHelper? = null
    /**
     * Holds page subscriptions, which onDestroyView clears.
     */
    private val disposables = CompositeDisposable()

    abstract fun getSectionName(): String

    abstract fun getPrefKey(): String

    abstract fun loadPage(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<T>>

    abstract fun loadSearchPage(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<T>>

    abstract fun createHolder(parent: ViewGroup?, type: Int, selection: StreamParcelableSelection<T>): VH

    override fun createViewHolder(parent: ViewGroup?, type: Int, selection: StreamParcelableSelection<T>): VH =
            createHolder(parent, type, selection)

    /** The owner whose items are listed: the "owner_id" argument, else the current user. */
    fun getOwnerId(): Int = arguments?.getInt("owner_id", 0)?.takeIf { it != 0 } ?: VKAccountManager.getCurrent().uid

    /**
     * The provider's mapper is generic, so it is cast to this tab's element type and wrapped as an
     * Rx Function. Both casts are unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    fun getMapper(): Function<VKList<T>, VkPaginationList<T>> {
        val mapper = VkListToVkPaginationListMapperProvider.createMapper() as (VKList<T>) -> VkPaginationList<T>
        return FunctionMapper(mapper) as Function<VKList<T>, VkPaginationList<T>>
    }

    /**
     * The list gets height 0 with weight 1, so it fills whatever space the search field and done
     * button leave. Every text change runs search.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val search = EditText(context)
        search.setSingleLine()
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) = search(s.toString())
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        root.addView(search)
        val list = RecyclerPaginatedView(context)
        list.setSwipeRefreshEnabled(false)
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val done = Button(context)
        done.setOnClickListener { deliverSelection() }
        root.addView(done)
        listView = list
        doneButton = done
        return root
    }

    /**
     * The adapter is made here because listView exists only after onCreateView. updateDone runs
     * before the helper is attached, so a selection kept from an earlier view shows its count at
     * once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val a = AttachPickerAdapter(this, selection)
        adapter = a
        listView!!.setAdapter(a)
        updateDone()
        helper = PaginationHelper.createWithOffset(this).attachTo(listView!!)
    }

    /**
     * Subscriptions are cleared before the views are dropped, so a late page can no longer reach
     * them.
     */
    override fun onDestroyView() {
        disposables.clear()
        helper?.release()
        helper = null
        adapter = null
        listView = null
        super.onDestroyView()
    }

    fun setEmptyText(text: Int) {
        (listView?.emptyView as? DefaultEmptyView)?.setText(text)
    }

    fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    /** Runs the search for [query]; an empty one goes back to the owner's list. */
    fun search(query: String?) {
        // A blank query becomes null: typing "  " sends the list back to the owner's items, and
        // reload(true) starts again from offset 0.
        currentSearchQuery = query?.takeIf { it.isNotBlank() }
        helper?.reload(true)
    }

    /**
     * A tap on a selected item always removes it. A new item is added only below the limit: with
     * 10 picked and a limit of 10, the tap changes nothing, but the row is still redrawn.
     */
    override fun onItemClick(item: T?, position: Int) {
        item ?: return
        if (selection.contains(item)) {
            selection.remove(item)
        } else if (selection.getSize() < pickLimit(arguments)) {
            selection.add(item)
        }
        adapter?.notifyItemChanged(position)
        updateDone()
    }

    private fun updateDone() {
        // The label shows the count, and the button stays disabled until at least one item is
        // picked.
        doneButton?.text = getString(com.dalsaza.lite.R.string.attach_done, selection.getSize())
        doneButton?.isEnabled = selection.getSize() > 0
    }

    /** Hands the selection to the opener as the result intent and closes the picker. */
    fun deliverSelection() {
        // Without an activity, the tap does nothing.
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(selection.saveToBundle(RESULT_KEY)))
        activity.finish()
    }

    /**
     * Pages are observed on the main thread because onNewData changes the adapter.
     */
    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VkPaginationList<T>> =
            (if (currentSearchQuery != null) loadSearchPage(offset, helper) else loadPage(offset, helper))
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Whatever force says, a reload loads the first page, at offset 0.
     */
    override fun reload(helper: PaginationHelper, force: Boolean): Observable<VkPaginationList<T>> = loadNext(0, helper)

    /**
     * A page that arrives after the view is gone finds adapter null and is dropped. hasMore
     * decides whether the helper asks for more, and errors show on the list.
     */
    override fun onNewData(observable: Observable<VkPaginationList<T>>, isReload: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe({ page ->
            val a = adapter ?: return@subscribe
            if (isReload) {
                // The search header stands over found items only: a search that finds nothing shows the empty text.
                a.sectionHeaderVisible = currentSearchQuery != null && page.items.isNotEmpty()
                a.setItems(page.items)
            } else a.setItems(a.getList() + page.items)
            helper.setCanLoadMore(page.hasMore)
        }, { error -> listView?.showError(error, null) }))
    }

    /**
     * In pickLimit, maxCount 10 with allowedCount 3 gives 3, and no arguments give min(10,
     * Int.MAX_VALUE), which is 10.
     */
    companion object {
        const val RESULT_KEY = "result_attachments"

        /** How many items a picker page lets pick: "maxCount" (10 when unset), or fewer where "allowedCount" says so. */
        @JvmStatic
        fun pickLimit(args: Bundle?): Int = Math.min(args?.getInt("maxCount", 10) ?: 10, args?.getInt("allowedCount", Int.MAX_VALUE) ?: Int.MAX_VALUE)
    }
}
