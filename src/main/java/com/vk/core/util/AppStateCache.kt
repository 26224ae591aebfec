/*
 * Test stores a string key plus a creation time and round-trips both through Serializer. The
 * Serializer constructor reads the key and then the timestamp, in the same order that
 * writeToSerializer writes them. CREATOR rebuilds instances from a stream by calling that
 * constructor. The String constructor stamps the current wall-clock time in milliseconds.
 */
package com.vk.core.util

import com.vk.core.serialize.Serializer

class AppStateCache {
    private class AppStateCacheException(msg: String) : Throwable(msg) {
        companion object
    }

    class Test : Serializer.StreamParcelableAdapter {

        private val key: String
        private val timestamp: Long

        constructor(s: Serializer) {
            // The !! throws if the stream holds a null string, so a serialized key can never be
            // null.
            key = s.readString()!!
            timestamp = s.readLong()
        }

        constructor(key: String) {
            this.key = key
            // Wall-clock milliseconds since the epoch, so the value can jump if the device clock
            // is changed.
            this.timestamp = System.currentTimeMillis()
        }

        override fun writeToSerializer(s: Serializer) {
            // Write order must match the read order in the Serializer constructor, key first and
            // then timestamp, or reading will misparse the stream.
            s.writeString(key)
            s.writeLong(timestamp)
        }

        companion object {
            @JvmField
            val CREATOR: Serializer.ParcelableCreator<Test> = object : Serializer.ParcelableCreator<Test>() {
                override fun newArray(size: Int): Array<Test?> {
                    // Serializer fills this array itself, so every slot starts as null.
                    return arrayOfNulls(size)
                }

                override fun createFromSerializer(s: Serializer): Test {
                    return Test(s)
                }
            }
        }

    }
}
