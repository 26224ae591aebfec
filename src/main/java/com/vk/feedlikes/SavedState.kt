/*
 * Holds a layout manager's saved scroll state, made of the parent's superState, an adapter
 * position and a pixel offset, so it can be written to a Parcel and rebuilt. The CREATOR companion
 * builds StickyHeadersLinearLayoutManager.SavedState instances from a Parcel.
 */
package com.vk.feedlikes

import android.os.Parcel
import android.os.Parcelable

class SavedState() : Parcelable {

    var superState: Parcelable? = null
    var position: Int = 0
    var offset: Int = 0

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other misreads the data.
     */
    constructor(parcel: Parcel) : this() {
        superState = parcel.readParcelable(StickyHeadersLinearLayoutManager.SavedState::class.java.classLoader)
        position = parcel.readInt()
        offset = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(superState, flags)
        dest.writeInt(position)
        dest.writeInt(offset)
    }

    companion object CREATOR : Parcelable.Creator<StickyHeadersLinearLayoutManager.SavedState> {
        override fun createFromParcel(parcel: Parcel): StickyHeadersLinearLayoutManager.SavedState {
            return StickyHeadersLinearLayoutManager.SavedState(parcel)
        }

        override fun newArray(size: Int): Array<StickyHeadersLinearLayoutManager.SavedState?> {
            return arrayOfNulls(size)
        }
    }

}
