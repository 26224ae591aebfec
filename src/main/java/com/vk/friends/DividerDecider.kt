/*
 * Decides whether a divider follows a row in FriendRequestsFragment's adapter. It returns true
 * when the next row has the request view type, or when both rows hold items and canDivide is off.
 * Without an adapter it returns false.
 */
package com.vk.friends

import me.grishka.appkit.views.DividerItemDecoration

internal class DividerDecider(private val fragment: FriendRequestsFragment) : DividerItemDecoration.a {
    override fun z_(position: Int): Boolean {
        val nextPosition = position + 1
        val nextIsRequest = nextPosition < (fragment.adapter?.itemCount ?: 0) && fragment.adapter?.getItem(position) != null && fragment.adapter?.getItemViewType(nextPosition) == FriendRequestsAdapter.getRequestViewType()
        val canDivide = fragment.canDivide
        val isRequest = fragment.adapter?.getItem(position) != null && fragment.adapter?.getItem(nextPosition) != null
        // Two adjacent requests only get a divider while the flag is off
        return nextIsRequest || (!canDivide && isRequest)
    }
}
