/*
 * Defines attaches that the server names by owner id, id and access key, and their stream
 * serialization. KeyedAttach writes ownerId, id, accessKey, localId and the sync state code in
 * that order; KeyedCreator reads the first three into a kind's constructor, and readBase then
 * restores localId and sync state, so write and read orders must stay matched. Kinds with extra
 * fields append them after the base values and read them after readBase. AttachArtist, AttachLink
 * and AttachPoll implement Attach directly and write their own fields.
 */
package com.vk.im.engine.models.attaches

import com.vk.core.serialize.Serializer

/**
 * Attaches named on the server by owner, id and access key, as the message-send call lists them.
 */
abstract class KeyedAttach(override var ownerId: Int, override var id: Int, var accessKey: String) : AttachWithId {
    /**
     * Not constructor arguments: localId and syncState are set after construction, by readBase
     * when reading.
     */
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE

    /**
     * Must be called right after the three constructor values are read, since it consumes the next
     * two stream values.
     */
    protected fun readBase(s: Serializer) {
        localId = s.readInt()
        syncState = AttachSyncState.fromInt(s.readInt())
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeInt(ownerId)
        s.writeInt(id)
        s.writeString(accessKey)
        s.writeInt(localId)
        s.writeInt(syncState.toInt())
    }

    /**
     * Two kinds with the same owner, id, key and localId are still unequal, because the runtime
     * classes must match; syncState is not compared.
     */
    override fun equals(other: Any?) = other != null && other.javaClass == javaClass && other is KeyedAttach &&
        ownerId == other.ownerId && id == other.id && accessKey == other.accessKey && localId == other.localId

    /**
     * accessKey is left out of the hash; equal objects still hash alike, since ownerId, id and
     * localId are all compared in equals.
     */
    override fun hashCode() = (31 * ownerId + id) * 31 + localId

    override fun toString() = javaClass.simpleName + "(localId=$localId, ownerId=$ownerId, id=$id)"

    /** Builds a creator from the (ownerId, id, accessKey) constructor of a kind. */
    internal class KeyedCreator<T : KeyedAttach>(private val create: (Int, Int, String) -> T, private val array: (Int) -> Array<T?>) :
        Serializer.ParcelableCreator<T>() {
        /**
         * A null access key in the stream throws NullPointerException through !!.
         */
        override fun createFromSerializer(s: Serializer): T = create(s.readInt(), s.readInt(), s.readString()!!).also { it.readBase(s) }
        override fun newArray(size: Int) = array(size)
    }
}

/**
 * Uses MediaCreator rather than KeyedCreator, as do the other kinds deriving from MediaAttach.
 */
class AttachImage(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachImage> = MediaCreator(::AttachImage) { arrayOfNulls(it) }
    }
}

class AttachVideo(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachVideo> = MediaCreator(::AttachVideo) { arrayOfNulls(it) }
    }
}

class AttachDoc(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachDoc> = MediaCreator(::AttachDoc) { arrayOfNulls(it) }
    }
}

class AttachAudioMsg(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : KeyedAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachAudioMsg> = KeyedCreator(::AttachAudioMsg) { arrayOfNulls(it) }
    }
}

class AttachGraffiti(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : KeyedAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachGraffiti> = KeyedCreator(::AttachGraffiti) { arrayOfNulls(it) }
    }
}

class AttachMarket(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : MediaAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachMarket> = MediaCreator(::AttachMarket) { arrayOfNulls(it) }
    }
}

class AttachArticle(ownerId: Int = 0, id: Int = 0, accessKey: String = "") : KeyedAttach(ownerId, id, accessKey) {
    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachArticle> = KeyedCreator(::AttachArticle) { arrayOfNulls(it) }
    }
}

/** A wall post; [isAds] marks a promoted one. */
class AttachWall(ownerId: Int = 0, id: Int = 0, accessKey: String = "", var isAds: Boolean = false) : KeyedAttach(ownerId, id, accessKey) {
    /**
     * isAds follows the five base values, so the creator reads it only after readBase.
     */
    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeBoolean(isAds)
    }

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachWall> = object : Serializer.ParcelableCreator<AttachWall>() {
            override fun createFromSerializer(s: Serializer) =
                AttachWall(s.readInt(), s.readInt(), s.readString()!!).also { it.readBase(s); it.isAds = s.readBoolean() }
            override fun newArray(size: Int) = arrayOfNulls<AttachWall>(size)
        }
    }
}

/** A comment ([id]) under post [postId], possibly inside thread [threadId] (0: none). */
class AttachWallReply(ownerId: Int = 0, var postId: Int = 0, id: Int = 0, var threadId: Int = 0, accessKey: String = "") :
    KeyedAttach(ownerId, id, accessKey) {
    /**
     * postId and threadId are written after the base values, though the constructor takes them
     * between ownerId, id and key.
     */
    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeInt(postId)
        s.writeInt(threadId)
    }

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachWallReply> = object : Serializer.ParcelableCreator<AttachWallReply>() {
            // Reads into locals because the stream order (owner, id, key) differs from the
            // constructor's (owner, postId, id, threadId, key); zeros hold the two extra fields
            // until their values are read after readBase.
            override fun createFromSerializer(s: Serializer): AttachWallReply {
                val ownerId = s.readInt()
                val id = s.readInt()
                val key = s.readString()!!
                val a = AttachWallReply(ownerId, 0, id, 0, key)
                a.readBase(s)
                a.postId = s.readInt()
                a.threadId = s.readInt()
                return a
            }
            override fun newArray(size: Int) = arrayOfNulls<AttachWallReply>(size)
        }
    }
}

/** A story, named by its own owner and id. */
class AttachStory(var storyOwnerId: Int = 0, var storyId: Int = 0, accessKey: String = "") : KeyedAttach(storyOwnerId, storyId, accessKey) {
    companion object {
        /**
         * KeyedCreator passes the stream's owner and id as storyOwnerId and storyId, which the
         * constructor also hands to the base ownerId and id.
         */
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachStory> = KeyedCreator(::AttachStory) { arrayOfNulls(it) }
    }
}

/** The artist page [id]; artists are named by a string id. */
class AttachArtist(var id: String = "") : Attach {
    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    override val ownerId: Int = 0

    /**
     * Only id and localId are written; syncState is not, so an artist read back from the stream
     * always has DONE.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeString(id)
        s.writeInt(localId)
    }

    override fun equals(other: Any?) = other is AttachArtist && id == other.id && localId == other.localId

    /**
     * Hashes id alone, which equal artists share because equals compares id.
     */
    override fun hashCode() = id.hashCode()

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachArtist> = object : Serializer.ParcelableCreator<AttachArtist>() {
            override fun createFromSerializer(s: Serializer) = AttachArtist(s.readString()!!).also { it.localId = s.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<AttachArtist>(size)
        }
    }
}

/** A link, sent as its plain [url]. */
class AttachLink(var url: String = "", var title: String = "") : Attach {
    override var localId: Int = 0

    /** A link with a title is shown as a snippet card. */
    fun hasPreview() = title.isNotEmpty()
    override var syncState: AttachSyncState = AttachSyncState.DONE
    override val ownerId: Int = 0

    /**
     * Writes url, title, then localId; the creator reads the two strings and then localId, and a
     * null string throws through !!.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeString(url)
        s.writeString(title)
        s.writeInt(localId)
    }

    override fun equals(other: Any?) = other is AttachLink && url == other.url && title == other.title && localId == other.localId

    override fun hashCode() = url.hashCode()

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachLink> = object : Serializer.ParcelableCreator<AttachLink>() {
            override fun createFromSerializer(s: Serializer) = AttachLink(s.readString()!!, s.readString()!!).also { it.localId = s.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<AttachLink>(size)
        }
    }
}

/** A poll; the message-send call names it by [poll]'s id alone. */
class AttachPoll(var poll: Poll = Poll(0, 0, "")) : Attach {
    /** The poll itself: [id] within [ownerId], and its question. */
    data class Poll(val id: Int, val ownerId: Int, val question: String)

    override var localId: Int = 0
    override var syncState: AttachSyncState = AttachSyncState.DONE
    /**
     * Computed from poll on each read, so replacing poll also changes ownerId.
     */
    override val ownerId: Int get() = poll.ownerId

    /**
     * Stream order is poll id, poll ownerId, question, localId, matching the Poll constructor
     * order the creator reads into.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(poll.id)
        s.writeInt(poll.ownerId)
        s.writeString(poll.question)
        s.writeInt(localId)
    }

    override fun equals(other: Any?) = other is AttachPoll && poll == other.poll && localId == other.localId

    override fun hashCode() = poll.hashCode()

    companion object {
        @JvmField val CREATOR: Serializer.ParcelableCreator<AttachPoll> = object : Serializer.ParcelableCreator<AttachPoll>() {
            override fun createFromSerializer(s: Serializer) =
                AttachPoll(Poll(s.readInt(), s.readInt(), s.readString()!!)).also { it.localId = s.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<AttachPoll>(size)
        }
    }
}
