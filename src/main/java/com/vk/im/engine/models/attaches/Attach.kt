package com.vk.im.engine.models.attaches

import android.os.Parcel
import com.vk.core.serialize.Serializer

/**
 * Something attached to a message. [localId] tells attaches apart inside the app; a stream URL is
 * empty for kinds that have none.
 */
interface Attach : Serializer.StreamParcelable {
    var localId: Int
    var syncState: AttachSyncState
    val ownerId: Int
    val streamUrl: String
        get() = ""

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Serializer.write(this, dest)
}

/** An attach that the server knows by [id] (within [ownerId]). */
interface AttachWithId : Attach {
    val id: Int
    val link: String
        get() = ""
}

/** Upload state of an attach; stored as [toInt]. */
enum class AttachSyncState(private val code: Int) {
    DONE(0),
    UPLOAD_REQUIRED(1),
    UPLOADING(2),
    ERROR(3);

    fun toInt() = code

    companion object {
        @JvmStatic
        fun fromInt(code: Int): AttachSyncState = values().firstOrNull { it.code == code } ?: DONE
    }
}
