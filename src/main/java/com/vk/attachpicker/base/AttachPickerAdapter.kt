/*
 * Shows item rows under up to two optional headers: a search section header that counts the rows
 * after it, and an extra header built from the same view holder creator. Setting either visibility
 * flag adds or removes its header. Plain rows come from the creator and are bound to their item.
 * setSelectedPosition moves the section header and refreshes the rows around it.
 */
package com.vk.attachpicker.base

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.common.list.GlobalSearchSectionHeader
import com.vk.core.serialize.Serializer
import com.vk.lists.HeaderAdapter
import com.dalsaza.lite.ui.holder.RecyclerHolder

class AttachPickerAdapter<T : Serializer.StreamParcelable, VH : RecyclerHolder<T>>(
        private val viewHolderCreator: ViewHolderCreatorProvider<T, VH>,
        private val selection: StreamParcelableSelection<T>
) : HeaderAdapter<T>() {
    private val sectionHeader = GlobalSearchSectionHeader<T>()
    private val header = AttachPickerHeader(viewHolderCreator)
    private var selectedPosition = 0
    var sectionHeaderVisible: Boolean = false
        set(f) {
            field = f
            if (f) addHeader(sectionHeader) else removeHeader(sectionHeader)
        }
    var extraHeaderVisible: Boolean = false
        set(h) {
            field = h
            if (h) addHeader(header) else removeHeader(header)
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup?,
                                    viewType: Int): RecyclerView.ViewHolder {
        // A header slot makes its header's own row.
        if (viewType < 0) return super.onCreateViewHolder(viewGroup, viewType)
        return viewHolderCreator.createViewHolder(viewGroup, viewType, selection)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // View type 0 marks a plain item row. The section header gets the number of rows after its
        // own position; for example, 10 rows with the header at 3 gives 6.
        if (getViewType(position) == 0) {
            (viewHolder as VH).bind(getItem(position))
        } else if (getHeader(position) === sectionHeader) {
            // The search header counts the found items below it.
            sectionHeader.bind(viewHolder!!, itemCount - position - 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Whenever the extra header is shown, position 0 is reported as type 1. Because 1 is not
        // negative, onCreateViewHolder sends it to the creator.
        return if (extraHeaderVisible && position == 0) 1 else getViewType(position)
    }

    fun setSelectedPosition(f: Int) {
        selectedPosition = f
        sectionHeader.setCount(f)
        setHeaderPosition(sectionHeader, f)
        // Refreshes up to three rows, starting one before the new position. For example, f = 5
        // refreshes rows 4 to 6 and f = 0 refreshes rows 0 to 2.
        val positionStart = Math.max(f - 1, 0)
        val itemCount = Math.min(3, getItemCount())
        notifyItemRangeChanged(positionStart, itemCount)
    }

    fun getSelectedPosition() = selectedPosition

    override fun getList(): ArrayList<T> {
        val list = super.getList()
        val filteredList = ArrayList<T>(list.size)
        // Null entries are dropped, so the returned copy can be shorter than the adapter's own
        // list.
        for (item in list) item?.apply { filteredList.add(this) }
        return filteredList
    }

    private companion object
}
