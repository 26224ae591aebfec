/*
 * Base model for chat messages: it holds the fields every message shares and defines equality,
 * hashing and ordering by weight. It also writes those fields in a fixed binary order. Subclasses
 * add their own data only through the readExtra and writeExtra hooks, which run after the base
 * fields. Each subclass implements copy() through a copy constructor that calls copyValues. Its
 * private Serializer constructor calls readFrom so that a stream written by writeToSerializer can
 * be read back.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Weight
import com.vk.im.engine.models.WithLocalId
import com.vk.im.engine.models.WithWeight
import com.vk.im.engine.models.dialogs.Dialog

abstract class Msg() : Serializer.StreamParcelableAdapter(), WithFrom, WithLocalId, WithWeight, Comparable<Msg> {
    companion object {
        /**
         * Zero serves as the "not assigned" marker for every id field; isVkIdUnset tests vkId
         * against the same zero.
         */
        const val UNSET = 0
    }

    open var localId: Int = UNSET
    var vkId: Int = UNSET
    var dialogId: Int = UNSET
    var cnvMsgId: Int = UNSET
    var randomId: Int = UNSET
    var time: Long = 0
    override var from: Member = Member()
    /**
     * Ordering depends only on this value; it starts as Weight.EMPTY until one is assigned.
     */
    override var weight: Weight = Weight.EMPTY
    var isIncoming: Boolean = false
    var isImportant: Boolean = false
    var isHidden: Boolean = false
    var isEdited: Boolean = false
    /**
     * Stored in streams as its integer id and restored through MsgSyncState.fromId.
     */
    var syncState: MsgSyncState = MsgSyncState.NONE
    var isSilent: Boolean = false
    var isPinned: Boolean = false
    var phaseId: Int = UNSET

    // The id seen through WithLocalId is the local id.
    override val id: Int
        get() = localId

    /**
     * In the shown subclasses this returns a new instance of the concrete type, built by its copy
     * constructor.
     */
    abstract fun copy(): Msg

    /**
     * Only the weight is compared, so two messages with equal weights compare as 0 even when
     * equals returns false for them.
     */
    override fun compareTo(other: Msg) = weight.compareTo(other.weight)

    /**
     * Every stored base field takes part, so a message filled by copyValues equals its source;
     * subclasses check their own type first, then call this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Msg)
            return false
        if (localId != other.localId)
            return false
        if (vkId != other.vkId)
            return false
        if (dialogId != other.dialogId)
            return false
        if (cnvMsgId != other.cnvMsgId)
            return false
        if (randomId != other.randomId)
            return false
        if (time != other.time)
            return false
        if (from != other.from)
            return false
        if (isIncoming != other.isIncoming)
            return false
        if (isImportant != other.isImportant)
            return false
        if (isHidden != other.isHidden)
            return false
        if (isEdited != other.isEdited)
            return false
        if (syncState != other.syncState)
            return false
        if (weight != other.weight)
            return false
        if (isSilent != other.isSilent)
            return false
        if (isPinned != other.isPinned)
            return false
        if (phaseId != other.phaseId)
            return false
        return true
    }

    /**
     * Mixes the same fields as equals with the usual 31 multiplier, so equal messages always hash
     * equally; Int overflow just wraps.
     */
    override fun hashCode(): Int {
        var result = localId.hashCode()
        result = 31 * result + vkId.hashCode()
        result = 31 * result + dialogId.hashCode()
        result = 31 * result + cnvMsgId.hashCode()
        result = 31 * result + randomId
        result = 31 * result + time.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + isIncoming.hashCode()
        result = 31 * result + isImportant.hashCode()
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + isEdited.hashCode()
        result = 31 * result + syncState.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + isSilent.hashCode()
        result = 31 * result + isPinned.hashCode()
        result = 31 * result + phaseId
        return result
    }

    /**
     * Subclasses prepend their own name and fields to this text.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("Msg(localId=").append(localId).append(", weight=").append(weight.value).append(", vkId=").append(vkId).append(", cnvMsgId=").append(cnvMsgId).append(", syncState=").append(syncState).append(", weight=").append(weight).append(", ")
        sb.append("time=").append(time).append(", ")
        sb.append("phaseId=").append(phaseId).append(", ")
        sb.append("dialogId=").append(dialogId).append(", ")
        sb.append("randomId=").append(randomId).append(", ")
        sb.append("from=").append(from).append(", ")
        sb.append("isIncoming=").append(isIncoming).append(", ")
        sb.append("isImportant=").append(isImportant).append(", ")
        sb.append("isHidden=").append(isHidden).append(", ")
        sb.append("isEdited=").append(isEdited).append(")")
        return sb.toString()
    }

    /**
     * Must read fields in exactly the order writeToSerializer writes them; any change in one
     * method has to be mirrored in the other, or later values land in the wrong fields.
     */
    fun readFrom(s: Serializer) {
        localId = s.readInt()
        vkId = s.readInt()
        dialogId = s.readInt()
        cnvMsgId = s.readInt()
        randomId = s.readInt()
        time = s.readLong()
        // The !! makes a missing sender in the stream throw instead of leaving from null.
        from = s.readStreamParcelable(Member::class.java.classLoader)!!
        isIncoming = s.readBoolean()
        isImportant = s.readBoolean()
        isHidden = s.readBoolean()
        isEdited = s.readBoolean()
        syncState = MsgSyncState.fromId(s.readInt())
        // The weight travels as its raw long and is rebuilt here.
        weight = Weight(s.readLong())
        isSilent = s.readBoolean()
        isPinned = s.readBoolean()
        phaseId = s.readInt()
        // Subclass data comes last, matching writeExtra at the end of writeToSerializer.
        readExtra(s)
    }

    /**
     * Final, so subclasses cannot change the base layout; they can only append through writeExtra.
     */
    final override fun writeToSerializer(s: Serializer) {
        s.writeInt(localId)
        s.writeInt(vkId)
        s.writeInt(dialogId)
        s.writeInt(cnvMsgId)
        s.writeInt(randomId)
        s.writeLong(time)
        s.writeStreamParcelable(from)
        s.writeBoolean(isIncoming)
        s.writeBoolean(isImportant)
        s.writeBoolean(isHidden)
        s.writeBoolean(isEdited)
        s.writeInt(syncState.id)
        s.writeLong(weight.value)
        s.writeBoolean(isSilent)
        s.writeBoolean(isPinned)
        s.writeInt(phaseId)
        writeExtra(s)
    }

    /**
     * Copies field by field; the parameter name shadows the from property, hence this.from. The
     * sender Member and Weight objects are shared with the source, not duplicated.
     */
    protected open fun copyValues(from: Msg) {
        localId = from.localId
        vkId = from.vkId
        dialogId = from.dialogId
        cnvMsgId = from.cnvMsgId
        randomId = from.randomId
        time = from.time
        this.from = from.from
        isIncoming = from.isIncoming
        isImportant = from.isImportant
        isHidden = from.isHidden
        isEdited = from.isEdited
        syncState = from.syncState
        weight = from.weight
        isSilent = from.isSilent
        isPinned = from.isPinned
        phaseId = from.phaseId
    }

    /**
     * Read state is decided entirely by the dialog.
     */
    fun isReadIn(dialog: Dialog) = dialog.isRead(this)

    fun isUnreadIn(dialog: Dialog) = dialog.isUnread(this)

    fun isOutgoing() = !isIncoming

    /**
     * With vkId = -5, isVkIdUnset and hasPositiveVkId are false while hasVkId is true; only 0
     * counts as unset.
     */
    fun isVkIdUnset() = vkId == 0

    fun hasPositiveVkId() = vkId > 0

    fun hasVkId() = vkId != 0

    fun isInProgress() = syncState == MsgSyncState.IN_PROGRESS

    fun isSending() = syncState == MsgSyncState.IN_PROGRESS

    /**
     * Both ERROR and REJECTED count as failed.
     */
    fun isFailed() = syncState == MsgSyncState.ERROR || syncState == MsgSyncState.REJECTED

    fun isSynced() = syncState == MsgSyncState.DONE

    /**
     * Overrides should call super first and read their fields in the same order their writeExtra
     * writes them.
     */
    open fun readExtra(s: Serializer) {
        /* do nothing */
    }

    open fun writeExtra(s: Serializer) {
        /* do nothing */
    }
}
