/*
 * Lays out a vertical list like LinearLayoutManager, but saves and restores the scroll place
 * itself. It keeps the first visible position and that view's top, wrapped around the base class's
 * own saved state.
 */
package com.vk.feedlikes

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager

/**
 * The liked-posts list's layout manager; its saved state keeps the first shown position and its
 * offset ([com.vk.feedlikes.SavedState]).
 */
class StickyHeadersLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /** The parcelled form of [com.vk.feedlikes.SavedState]. */
    class SavedState(parcel: Parcel?) : Parcelable {
        /**
         * A null parcel gives an empty state to fill when saving; otherwise the inner state is
         * read back from the parcel.
         */
        val state = if (parcel != null) com.vk.feedlikes.SavedState(parcel) else com.vk.feedlikes.SavedState()

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = state.writeToParcel(dest, flags)

        /**
         * Android looks up the companion named CREATOR to rebuild this class from a parcel; its
         * work goes to the inner state's CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> by com.vk.feedlikes.SavedState.CREATOR
    }

    override fun onSaveInstanceState(): Parcelable {
        val out = SavedState(null)
        out.state.superState = super.onSaveInstanceState()
        val first = findFirstVisibleItemPosition()
        out.state.position = first
        // On an empty list the position is NO_POSITION (-1) and no view is found, so the offset is
        // 0.
        out.state.offset = findViewByPosition(first)?.top ?: 0
        return out
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state goes to the base class unchanged.
        if (state is SavedState) {
            super.onRestoreInstanceState(state.state.superState)
            // Puts the saved item back at its saved top: position 12 at -40 px shows item 12
            // partly scrolled off.
            scrollToPositionWithOffset(state.state.position, state.state.offset)
        } else super.onRestoreInstanceState(state)
    }
}
