package com.vk.im.ui.components.attaches_history.attaches.model

import android.support.v7.util.DiffUtil
import com.vk.im.ui.views.adapter.ListItem
import io.reactivex.functions.Function

/** A list with the changes from the list before it. */
class ListWithDiff(val list: List<ListItem>, val diff: DiffUtil.DiffResult?)

/** Items as the generic list type. */
class DiffMapper(private val model: BaseAttachesModel<*>) : Function<List<ListItem>, List<ListItem>> {
    override fun apply(items: List<ListItem>): List<ListItem> = items
}

/** A pair (previous, current) to the current list with the diff between them. */
object DiffResultMapper : Function<List<List<ListItem>>, ListWithDiff> {
    override fun apply(pair: List<List<ListItem>>): ListWithDiff {
        val old = pair[0]
        val new = pair[pair.size - 1]
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o] == new[n]
            override fun areContentsTheSame(o: Int, n: Int) = old[o] == new[n]
        })
        return ListWithDiff(new, diff)
    }
}
