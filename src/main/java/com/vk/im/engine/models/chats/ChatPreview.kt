/*
 * Summarises a chat for display: title, avatar images, channel flag, admin and chat ids, member
 * count, members and users. It moves through the Serializer stream: writeToSerializer writes
 * fields in a set order, and the private Serializer constructor, reached only through CREATOR,
 * reads them back in the same order. Equality and hashCode cover every stored field, including
 * both lists.
 */
package com.vk.im.engine.models.chats

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.users.User

class ChatPreview : Serializer.StreamParcelableAdapter {

    val title: String

    val avatar: ImageList
    val isChannel: Boolean

    /**
     * Set from the admin_id constructor argument and used only in serialization, equality, hashing
     * and toString.
     */
    private val adminId: Int
    val chatId: Int
    val membersCount: Int
    val membersList: List<Member>
    val users: List<User>

    /**
     * The no-arg form gives an empty title and leaves every other argument at its default.
     */
    constructor() : this("")

    constructor(title: String = "", avatar: ImageList = ImageList(), admin_id: Int = 0, chatId: Int = 0, isChannel: Boolean = false, membersCount: Int = 0,
                membersList: List<Member> = emptyList(), users: List<User> = emptyList()) {
        this.title = title
        this.avatar = avatar
        this.isChannel = isChannel
        this.membersCount = membersCount
        this.membersList = membersList

        this.adminId = admin_id
        this.chatId = chatId
        this.users = users
    }

    /**
     * Argument order mirrors writeToSerializer, so changing one without the other shifts every
     * later field. The !! calls throw if the title, avatar or either list reads back null.
     */
    private constructor(serializer: Serializer) : this(
            serializer.readString()!!,
            serializer.readStreamParcelable<ImageList>(ImageList::class.java.classLoader)!!,
            serializer.readInt(),
            serializer.readInt(),
            serializer.readBoolean(),
            serializer.readInt(),
            serializer.readArrayList(Member.CREATOR)!!,
            serializer.readArrayList(User.CREATOR)!!)

    override fun writeToSerializer(s: Serializer) {
        s.writeString(title)
        s.writeStreamParcelable(avatar)
        s.writeInt(adminId)
        s.writeInt(chatId)
        s.writeBoolean(isChannel)
        s.writeInt(membersCount)

        // Lists go last, members before users, because the reader expects them in that order
        // through Member.CREATOR and then User.CREATOR.
        s.writeList(membersList)
        s.writeList(users)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<ChatPreview> = object : Serializer.ParcelableCreator<ChatPreview>() {

            override fun createFromSerializer(s: Serializer): ChatPreview {
                return ChatPreview(s)
            }

            override fun newArray(size: Int): Array<ChatPreview?> = arrayOfNulls(size)
        }
    }

    /**
     * Delegates to the avatar ImageList, so for a chat built with the default avatar the answer
     * depends on what ImageList() reports.
     */
    fun hasAvatar(): Boolean = avatar.hasImages()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatPreview) return false

        if (title != other.title) return false
        if (avatar != other.avatar) return false
        if (adminId != other.adminId) return false
        if (chatId != other.chatId) return false
        if (isChannel != other.isChannel) return false
        if (membersCount != other.membersCount) return false
        // List equality compares elements in order, so the same members listed in a different
        // order make two previews unequal.
        if (membersList != other.membersList) return false
        if (users != other.users) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + adminId
        result = 31 * result + chatId
        result = 31 * result + (if (isChannel) 1 else 0)
        result = 31 * result + membersCount
        result = 31 * result + membersList.hashCode()
        result = 31 * result + users.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatPreview(title=$title, avatar=$avatar, adminId=$adminId, chatId=$chatId, isChannel=$isChannel, membersCount=$membersCount, membersList=$membersList, users=$users)"
    }


}
