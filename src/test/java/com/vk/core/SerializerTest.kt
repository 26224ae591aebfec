package com.vk.core

import android.os.Parcel
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppStateCache
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CORE-1: a StreamParcelable goes through a Parcel and through bytes and comes back the same. */
@RunWith(RobolectricTestRunner::class)
class SerializerTest {

    @Test
    fun roundTripsThroughParcelAndBytes() {
        val original = AppStateCache.Test("feed")
        val bytes = Serializer.serialize(original)

        val parcel = Parcel.obtain()
        original.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val fromParcel = AppStateCache.Test.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertArrayEquals(bytes, Serializer.serialize(fromParcel))

        val fromBytes = Serializer.deserialize<AppStateCache.Test>(bytes, javaClass.classLoader)
        assertArrayEquals(bytes, Serializer.serialize(fromBytes))
    }
}
