/*
 * Shows FriendRequestHolder rows wired to the user and accept listeners, with four headers added
 * at construction. It tracks totals, the loaded request list and a NextFromHolder paging offset.
 * clear drops both the list and the offset along with the base items.
 */
package com.vk.friends

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.vk.common.widget.HeaderCardAdapter
import com.vk.lists.NextFromHolder
import com.dalsaza.lite.RequestUserProfile
import com.dalsaza.lite.UserProfile
import com.dalsaza.lite.functions.VoidF1
import com.dalsaza.lite.functions.VoidF2Int
import com.dalsaza.lite.ui.holder.FriendRequestHolder

class FriendRequestsAdapter(private val context: Context,
                            private val usersListener: VoidF1<UserProfile>,
                            private val acceptListener: VoidF2Int<RequestUserProfile, Boolean>) : HeaderCardAdapter<RequestUserProfile>() {

    var totalCount: Int = 0
    var loadedCount: Int = 0
    var requests: ArrayList<RequestUserProfile>? = null
    val nextFromHolder = NextFromHolder()

    init {
        addHeader(TitleHeader(this))
        addHeader(CountersHeader(this))
        addHeader(RecommendationsHeader(this))
        addHeader(ShowMoreHeader(this))
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every item view type gets the same holder class, tagged with a fixed source string.
        return FriendRequestHolder(parent, "friends_requests").setListeners(usersListener, acceptListener)
    }

    override fun clear() {
        super.clear()
        requests = null
        // Resetting the offset to 0 makes the next page load start from the beginning after a
        // clear.
        nextFromHolder.setOffset(0)
    }

    override fun getHeaderItemViewType(): Int {
        return FriendRequestsAdapter.HEADER_VIEW_TYPE
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other class are left unbound.
        when (holder) {
            is FriendRequestHolder -> holder.bind(getItem(position))
        }
    }

    /**
     * An item with useAltViewType gets type 3. Every other item gets type 2.
     */
    override fun getBlockViewType(position: Int): Int {
        return if (getItem(position).useAltViewType) {
            FriendRequestsAdapter.REQUEST_VIEW_TYPE_ALT
        } else {
            FriendRequestsAdapter.REQUEST_FLAGGED_VIEW_TYPE
        }
    }

    /**
     * Only the header and plain request types are exposed. The flagged and alternate types stay
     * private.
     */
    companion object {
        fun getHeaderViewType(): Int {
            return FriendRequestsAdapter.HEADER_VIEW_TYPE
        }

        fun getRequestViewType(): Int {
            return FriendRequestsAdapter.REQUEST_VIEW_TYPE
        }

        private val HEADER_VIEW_TYPE: Int = 0
        private val REQUEST_VIEW_TYPE: Int = 1

        private val REQUEST_FLAGGED_VIEW_TYPE: Int = 2

        private val REQUEST_VIEW_TYPE_ALT: Int = 3
    }
}
