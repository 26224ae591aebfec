/*
 * Describes where playback began and travels between components as a Parcelable. Two shared
 * constants name attachment sources, and the factory always starts unshuffled.
 */
package com.vk.music

import android.os.Parcel
import android.os.Parcelable

/**
 * Where playback was started from: the screen or block source, its id and title, and whether the
 * queue is shuffled.
 */
class PlayerRefer(val source: String?, val id: String?, val title: String?, val shuffle: Boolean = false) : Parcelable {

    /**
     * Returns a copy, since every property is read-only.
     */
    fun withShuffle(shuffle: Boolean) = PlayerRefer(source, id, title, shuffle)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(source)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(if (shuffle) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val ATTACH_LIST = PlayerRefer("attach_list", null, null)
        @JvmField
        val ATTACH_PLAY_BUTTON = PlayerRefer("attach_play_button", null, null)

        @JvmStatic
        fun from(source: String?, id: String?, title: String?) = PlayerRefer(source, id, title)

        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayerRefer> {
            // Reads the fields in the order writeToParcel writes them: source, id, title, then the
            // shuffle flag stored as 1 or 0.
            override fun createFromParcel(p: Parcel) = PlayerRefer(p.readString(), p.readString(), p.readString(), p.readInt() == 1)
            override fun newArray(size: Int) = arrayOfNulls<PlayerRefer>(size)
        }
    }
}
