/*
 * Lists the groups shown in the community picker. The list grows as pages arrive through addItems
 * and is emptied by clear. While the list is empty, the adapter reports one item of view type 0,
 * served by an EmptyHolder. Otherwise each row is a GroupHolder whose position is stored in its
 * view tag, so a tap can find its group and open that group's notification settings for result.
 * Paging always reports no more data, and extra spacing goes only above the first row and below
 * the last.
 */
package com.vk.profile.ui.community

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.core.util.Screen
import com.vk.core.util.paging.PaginatedListDataObserver
import com.vk.lists.Clearable
import com.vk.lists.PaginationHelper
import com.vk.notifications.settings.CommunitiesManageNotificationsFragment
import com.vk.notifications.settings.CommunityNotificationSettingsFragment
import com.dalsaza.lite.R
import com.dalsaza.lite.api.models.Group
import com.dalsaza.lite.ui.holder.GroupHolder
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.recyclerview.CardWrapProvider

class GroupsAdapter(private val fragment: CommunityPickerFragment) : RecyclerView.Adapter<RecyclerHolder<*>>(),
        PaginatedListDataObserver<Group>, Clearable, PaginationHelper.DataInfoProvider,
        CommunitiesManageNotificationsFragment.CommunitiesAdapter, CardWrapProvider {

    private val GROUP_TYPE: Int = 1
    private val items: ArrayList<Group> = ArrayList()
    private val spanCount: Int = 2
    private val spacing = Screen.dp(8)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
        if (items.isEmpty())
            return EmptyHolder(this, parent)
        val result = GroupHolder(parent, R.layout.community_picker_item)
        result.itemView.setOnClickListener { v ->
            val item = items.get(v.tag as Int)
            CommunityNotificationSettingsFragment.Builder(item.id, item.name).startForResult(fragment, 3)
        }
        return result
    }

    override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) {
        if (items.isNotEmpty()) {
            holder.itemView.tag = position
            (holder as GroupHolder).bind(items[position])
        }
    }

    override fun addItems(items: List<Group>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Returns 1 when empty so the placeholder row still takes a slot.
     */
    override fun getItemCount(): Int = if (items.isEmpty()) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (items.isEmpty()) 0 else GROUP_TYPE

    override fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getTopOffset(position: Int): Int = if (position == 0) spacing else 0

    /**
     * With three groups itemCount is 3, so only position 2 gets bottom spacing; the lone empty
     * placeholder gets both top and bottom.
     */
    override fun getBottomOffset(position: Int): Int = if (position == itemCount - 1) spacing else 0

    override fun hasMoreData(): Boolean = false

    /**
     * Hands out the backing list itself, so changes made through it bypass notifyDataSetChanged.
     */
    fun getItems(): ArrayList<Group> = items

    override fun getCardWrapType(position: Int) = if (items.isEmpty()) 0 else CardWrapProvider.calculateWrapType(this, position)

    override fun isEmpty(): Boolean = items.isEmpty()
}
