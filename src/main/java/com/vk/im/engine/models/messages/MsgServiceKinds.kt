/*
 * Defines chat service messages, each a Msg subclass that adds at most one field. They share one
 * pattern: a private Serializer constructor that reads through readFrom, copy() that takes the
 * base fields with copyValues and then its own field, readExtra and writeExtra for that field, and
 * equals and hashCode that fold it into the base ones. The kinds with no field (join by link, pin,
 * unpin) differ from one another only by class in equals.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Member

/** A member was invited to the chat. */
class MsgChatMemberInvite() : Msg() {
    var member: Member = Member()

    private constructor(s: Serializer) : this() { readFrom(s) }

    /**
     * The member goes through Member's constructor instead of being assigned, so the copy does not
     * hold this message's Member object.
     */
    override fun copy() = MsgChatMemberInvite().also { it.copyValues(this); it.member = Member(member) }

    /**
     * The !! makes a null member read from the stream throw here, while writeExtra always writes
     * the non-null field.
     */
    override fun readExtra(s: Serializer) { member = s.readStreamParcelable(Member::class.java.classLoader)!! }

    override fun writeExtra(s: Serializer) = s.writeStreamParcelable(member)

    override fun equals(other: Any?) = other is MsgChatMemberInvite && super.equals(other) && member == other.member

    override fun hashCode() = 31 * super.hashCode() + member.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgChatMemberInvite> = object : Serializer.ParcelableCreator<MsgChatMemberInvite>() {
            override fun createFromSerializer(s: Serializer) = MsgChatMemberInvite(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgChatMemberInvite>(size)
        }
    }
}

/** The chat got a new title. */
class MsgChatTitleUpdate() : Msg() {
    var title: String = ""

    private constructor(s: Serializer) : this() { readFrom(s) }

    /**
     * Strings are immutable, so sharing the title is enough for a copy.
     */
    override fun copy() = MsgChatTitleUpdate().also { it.copyValues(this); it.title = title }

    override fun readExtra(s: Serializer) { title = s.readString()!! }

    override fun writeExtra(s: Serializer) = s.writeString(title)

    override fun equals(other: Any?) = other is MsgChatTitleUpdate && super.equals(other) && title == other.title

    /**
     * Combines the base hash with the title, since equals compares both.
     */
    override fun hashCode() = 31 * super.hashCode() + title.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgChatTitleUpdate> = object : Serializer.ParcelableCreator<MsgChatTitleUpdate>() {
            override fun createFromSerializer(s: Serializer) = MsgChatTitleUpdate(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgChatTitleUpdate>(size)
        }
    }
}

/** The chat was created with [title]. */
class MsgChatCreate() : Msg() {
    var title: String = ""

    private constructor(s: Serializer) : this() { readFrom(s) }

    override fun copy() = MsgChatCreate().also { it.copyValues(this); it.title = title }

    override fun readExtra(s: Serializer) { title = s.readString()!! }

    override fun writeExtra(s: Serializer) = s.writeString(title)

    /**
     * This kind and MsgChatTitleUpdate carry the same field in the same form but are never equal,
     * because equals checks the class.
     */
    override fun equals(other: Any?) = other is MsgChatCreate && super.equals(other) && title == other.title

    override fun hashCode() = 31 * super.hashCode() + title.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgChatCreate> = object : Serializer.ParcelableCreator<MsgChatCreate>() {
            override fun createFromSerializer(s: Serializer) = MsgChatCreate(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgChatCreate>(size)
        }
    }
}

/** The chat got a new picture. */
class MsgChatAvatarUpdate() : Msg() {
    var avatar: ImageList = ImageList()

    private constructor(s: Serializer) : this() { readFrom(s) }

    /**
     * The image list goes through ImageList.copy() and is not shared by reference.
     */
    override fun copy() = MsgChatAvatarUpdate().also { it.copyValues(this); it.avatar = avatar.copy() }

    /**
     * Read and write use the stream-parcelable form, so the reader is given ImageList's class
     * loader.
     */
    override fun readExtra(s: Serializer) { avatar = s.readStreamParcelable(ImageList::class.java.classLoader)!! }

    override fun writeExtra(s: Serializer) = s.writeStreamParcelable(avatar)

    override fun equals(other: Any?) = other is MsgChatAvatarUpdate && super.equals(other) && avatar == other.avatar

    override fun hashCode() = 31 * super.hashCode() + avatar.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgChatAvatarUpdate> = object : Serializer.ParcelableCreator<MsgChatAvatarUpdate>() {
            override fun createFromSerializer(s: Serializer) = MsgChatAvatarUpdate(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgChatAvatarUpdate>(size)
        }
    }
}

/** A member joined through the invite link. */
class MsgJoinByLink() : Msg() {
    /**
     * Overrides neither readExtra nor writeExtra, so whatever Msg does by default applies to the
     * extra part.
     */
    private constructor(s: Serializer) : this() { readFrom(s) }

    override fun copy() = MsgJoinByLink().also { it.copyValues(this) }

    /**
     * Checks the class plus base equality, so a join-by-link message never equals a pin with the
     * same base fields.
     */
    override fun equals(other: Any?) = other is MsgJoinByLink && super.equals(other)

    override fun hashCode() = super.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgJoinByLink> = object : Serializer.ParcelableCreator<MsgJoinByLink>() {
            override fun createFromSerializer(s: Serializer) = MsgJoinByLink(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgJoinByLink>(size)
        }
    }
}

/** A message was pinned. */
class MsgPin() : Msg() {
    private constructor(s: Serializer) : this() { readFrom(s) }

    /**
     * All of its state is the base fields, so copyValues is enough. copy() must still return this
     * class because equals checks it.
     */
    override fun copy() = MsgPin().also { it.copyValues(this) }

    override fun equals(other: Any?) = other is MsgPin && super.equals(other)

    override fun hashCode() = super.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgPin> = object : Serializer.ParcelableCreator<MsgPin>() {
            override fun createFromSerializer(s: Serializer) = MsgPin(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgPin>(size)
        }
    }
}

/** The pinned message was unpinned. */
class MsgUnPin() : Msg() {
    private constructor(s: Serializer) : this() { readFrom(s) }

    /**
     * Same shape as MsgPin; only the class differs, and that is what separates the two in equals.
     */
    override fun copy() = MsgUnPin().also { it.copyValues(this) }

    override fun equals(other: Any?) = other is MsgUnPin && super.equals(other)

    override fun hashCode() = super.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgUnPin> = object : Serializer.ParcelableCreator<MsgUnPin>() {
            override fun createFromSerializer(s: Serializer) = MsgUnPin(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgUnPin>(size)
        }
    }
}
