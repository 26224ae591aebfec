package com.vk.newsfeed.items.newphotos

import android.os.Parcel
import com.vk.core.serialize.Serializer
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** NF-19: the "new photos" response and state read back what they write. */
@RunWith(RobolectricTestRunner::class)
class NewPhotosTest {

    @Test
    fun responseAndStateRoundTrip() {
        val bytes = Serializer.serialize(NewPhotosResponse(true, 3, arrayOf("content://a", "content://b")))
        val back = Serializer.deserialize<NewPhotosResponse>(bytes, javaClass.classLoader)
        assertArrayEquals(bytes, Serializer.serialize(back))

        val state = NewPhotosState(5, 0)
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        val written = parcel.marshall()
        parcel.setDataPosition(0)
        val read = NewPhotosState.Creator().createFromParcel(parcel)
        val again = Parcel.obtain()
        read.writeToParcel(again, 0)
        assertArrayEquals(written, again.marshall())
    }
}
