package com.vk.core.fragments

import android.os.Bundle
import com.vk.core.serialize.Serializer

/**
 * A record of one screen in a back stack: the fragment class, its arguments, and the id of the
 * app section it belongs to (null for none).
 */
class FragmentEntry(
        val fragmentClass: Class<out FragmentImpl>,
        val args: Bundle,
        val appId: String?
) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeString(fragmentClass.name)
        s.writeParcelable(args)
        s.writeString(appId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<FragmentEntry>() {
            override fun createFromSerializer(s: Serializer): FragmentEntry {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(s.readString()!!, false, FragmentEntry::class.java.classLoader) as Class<out FragmentImpl>
                val args = s.readParcelable<Bundle>(FragmentEntry::class.java.classLoader) ?: Bundle()
                return FragmentEntry(cls, args, s.readString())
            }

            override fun newArray(size: Int): Array<FragmentEntry?> = arrayOfNulls(size)
        }
    }
}
