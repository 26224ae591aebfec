/*
 * Serializes to a Parcel by passing the object and Parcel to Serializer.write; subclasses cannot
 * override either method.
 */
package com.vk.core.serialize

import android.os.Parcel

abstract class StreamParcelableAdapter : Serializer.StreamParcelable {

    final override fun describeContents(): Int {
        return 0
    }

    final override fun writeToParcel(dest: Parcel, flags: Int) {
        Serializer.write(this, dest)
    }
}
