/*
 * Holds a user's profile as an immutable data class and writes it to a Serializer field by field.
 * CREATOR reads the same order positionally into the constructor, so a new field must go into
 * writeToSerializer, CREATOR and fields() at matching spots. Nullable ints and booleans travel as
 * -1 for null and come back through orNull. equals and hashCode are overridden because a data
 * class compares ByteArray fields by reference.
 */
package com.vk.im.engine.models.users

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Online
import java.util.Arrays

/**
 * A user as the engine stores it. [lastSeenTime] is in milliseconds; [lastSeen] is the platform
 * code of the last visit.
 */
data class User(
    val id: Int = 0,
    val firstName: String = "",
    val lastName: String = "",
    val middleName: String = "",
    val maidenName: String = "",
    val screenName: String = "",
    val sex: UserSex = UserSex.UNKNOWN,
    /** Avatar sizes beyond [photo100] and [photo200Orig]. */
    val extra: ImageList = ImageList(),
    val lastSeen: Int? = null,
    val online: Online = Online.NONE,
    val lastSeenTime: Long = 0,
    val photo100: String? = null,
    val photo200Orig: String? = null,
    val bdate: Long = 0,
    val bdateVisibility: Int? = null,
    val studyCountry: String = "",
    val studyCity: String? = null,
    val studyUniversity: String? = null,
    val isBlacklisted: Boolean? = null,
    val selfBlacklist: Boolean? = null,
    val photoSquare: ByteArray? = null
) : Serializer.StreamParcelableAdapter() {

    val memberId: Int get() = id
    val userId: Long get() = id.toLong()
    val onlineType: Online get() = online
    val isOnline: Boolean get() = online != Online.NONE
    /**
     * Both MOBILE and VK_MOBILE count as mobile; any other value except NONE is online but not
     * mobile.
     */
    val isOnlineMobile: Boolean get() = online == Online.MOBILE || online == Online.VK_MOBILE

    /**
     * Every constructor field except photoSquare, gathered in one list so equals and hashCode
     * handle them in one step while the array goes through Arrays.
     */
    private fun fields(): List<Any?> = listOf(
        id, firstName, lastName, middleName, maidenName, screenName, sex, extra, lastSeen, online,
        lastSeenTime, photo100, photo200Orig, bdate, bdateVisibility, studyCountry, studyCity,
        studyUniversity, isBlacklisted, selfBlacklist
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is User && fields() == other.fields() && Arrays.equals(photoSquare, other.photoSquare)
    }

    override fun hashCode(): Int = 31 * fields().hashCode() + Arrays.hashCode(photoSquare)

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(id)
        s.writeString(firstName)
        s.writeString(lastName)
        s.writeString(middleName)
        s.writeString(maidenName)
        s.writeString(screenName)
        s.writeInt(sex.mask)
        s.writeStreamParcelable(extra)
        // Null becomes -1, and orNull turns any negative value read back into null.
        s.writeInt(lastSeen ?: -1)
        s.writeInt(online.magicMask)
        s.writeLong(lastSeenTime)
        s.writeString(photo100)
        s.writeString(photo200Orig)
        s.writeLong(bdate)
        s.writeInt(bdateVisibility ?: -1)
        s.writeString(studyCountry)
        s.writeString(studyCity)
        s.writeString(studyUniversity)
        // Three states in one int: 1 for true, 0 for false, -1 for null. For example, false writes
        // 0, which reads back as 0 == 1, that is false.
        s.writeInt(isBlacklisted?.let { if (it) 1 else 0 } ?: -1)
        s.writeInt(selfBlacklist?.let { if (it) 1 else 0 } ?: -1)
        s.writeByteArray(photoSquare)
    }

    companion object {
        private fun Int.orNull() = if (this < 0) null else this

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<User> = object : Serializer.ParcelableCreator<User>() {
            // Arguments follow constructor order and must match the write order exactly. Reading
            // one field out of place shifts every later value.
            override fun createFromSerializer(s: Serializer) = User(
                s.readInt(), s.readString()!!, s.readString()!!, s.readString()!!, s.readString()!!, s.readString()!!,
                UserSex.fromMask(s.readInt()), s.readStreamParcelable<ImageList>(ImageList::class.java.classLoader)!!,
                s.readInt().orNull(), Online.fromMask(s.readInt()), s.readLong(), s.readString(), s.readString(),
                s.readLong(), s.readInt().orNull(), s.readString()!!, s.readString(), s.readString(),
                s.readInt().orNull()?.let { it == 1 }, s.readInt().orNull()?.let { it == 1 }, s.readByteArray()
            )

            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }
}
