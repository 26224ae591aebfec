/*
 * Holds the addresses in items plus one footer at position items.size, so the count is always one
 * more than the list. View type 0 is a row and 1 is the footer. onCreateViewHolder builds the same
 * TextView for both, and the separate types keep recycled rows and footers apart, because they are
 * bound differently.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.lists.OnRetryClickListener
import com.vk.profile.utils.AddressesUtils

/**
 * The addresses as rows (the selected one highlighted), then a footer: a retry button after a
 * failed page, and room for the sheet below the list.
 */
class AddressesAdapter(private val onClick: (Address) -> Unit, private val retry: OnRetryClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Address>()
    /**
     * -1 means nothing is selected. Setting it redraws only the old and new rows; e.g. going from
     * 2 to 5 refreshes positions 2 and 5.
     */
    var selected = -1
        set(value) {
            val old = field
            field = value
            if (old >= 0) notifyItemChanged(old)
            if (value >= 0) notifyItemChanged(value)
        }
    var failed = false
        set(value) {
            field = value
            // items.size is the footer's position, so only the footer redraws.
            notifyItemChanged(items.size)
        }
    private var footerHeight = 0

    fun setAddresses(addresses: List<Address>) {
        items.clear()
        items.addAll(addresses)
        // This runs the setter, which notifies the footer before the full refresh below.
        failed = false
        notifyDataSetChanged()
    }

    /** The footer keeps [height] px of room, so the last row can scroll above the sheet. */
    fun updateFooterHeight(list: RecyclerView, height: Int) {
        // An unchanged height skips the redraw.
        if (footerHeight == height) return
        footerHeight = height
        // Posted so the notification runs later, because RecyclerView rejects change notifications
        // made while it is computing a layout or scrolling.
        list.post { notifyItemChanged(items.size) }
    }

    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        view.setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        if (position < items.size) {
            val address = items[position]
            view.text = address.title + "\n" + AddressesUtils.formatAddress(address)
            // Every bind sets the background, so a reused row loses any earlier highlight.
            view.setBackgroundColor(if (position == selected) 0x1F5181B8 else Color.TRANSPARENT)
            view.setOnClickListener { onClick(address) }
        } else {
            view.text = if (failed) view.context.getString(R.string.profile_retry) else null
            // A failed footer shrinks to its retry text; otherwise it is an empty block
            // footerHeight px tall.
            view.minHeight = if (failed) 0 else footerHeight
            // The listener is cleared when nothing failed, so a plain footer ignores taps.
            view.setOnClickListener(if (failed) View.OnClickListener { retry.onRetryClick() } else null)
        }
    }
}
