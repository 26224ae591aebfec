/*
 * Extends Msg with a user's text, attaches and nested messages, serialized through the readExtra
 * and writeExtra pair, which must keep the same field order. The copy constructor builds new lists
 * and deep-copies nested messages, so editing the copy's lists leaves the source unchanged.
 * CREATOR builds instances through the private Serializer constructor.
 */
package com.vk.im.engine.models.messages

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.attaches.Attach

/** A message a member wrote: text, attachments and forwarded (nested) messages. */
class MsgFromUser() : Msg(), WithUserContent {
    var title: String = ""
    override var text: String = ""
    var payload: String = ""
    override var attaches: MutableList<Attach> = ArrayList()
    var nested: MutableList<Msg> = ArrayList()
    var ref: String = ""
    var refSource: String = ""

    val hasAttaches: Boolean get() = attaches.isNotEmpty()
    val hasNested: Boolean get() = nested.isNotEmpty()

    private constructor(s: Serializer) : this() {
        readFrom(s)
    }

    /**
     * copyValues takes the base Msg fields. The attach list is new but holds the same Attach
     * objects, while each nested message goes through its own copy().
     */
    constructor(copyFrom: MsgFromUser) : this() {
        copyValues(copyFrom)
        title = copyFrom.title
        text = copyFrom.text
        payload = copyFrom.payload
        attaches = ArrayList(copyFrom.attaches)
        nested = copyFrom.nested.mapTo(ArrayList()) { it.copy() }
        ref = copyFrom.ref
        refSource = copyFrom.refSource
    }

    override fun copy() = MsgFromUser(this)

    override fun readExtra(s: Serializer) {
        title = s.readString()!!
        text = s.readString()!!
        payload = s.readString()!!
        attaches = s.readArrayList<Attach>(Attach::class.java.classLoader)
        nested = s.readArrayList<Msg>(Msg::class.java.classLoader)
        ref = s.readString()!!
        refSource = s.readString()!!
    }

    override fun writeExtra(s: Serializer) {
        s.writeString(title)
        s.writeString(text)
        s.writeString(payload)
        s.writeList(attaches)
        s.writeList(nested)
        s.writeString(ref)
        s.writeString(refSource)
    }

    /**
     * ref and refSource are not compared, so two messages that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is MsgFromUser && super.equals(other) && title == other.title && text == other.text &&
            payload == other.payload && attaches == other.attaches && nested == other.nested

    /**
     * Hashes only the base and text, which equals also compares, so equal messages hash alike.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + text.hashCode()

    override fun toString() = "MsgFromUser(text=$text) " + super.toString()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MsgFromUser> = object : Serializer.ParcelableCreator<MsgFromUser>() {
            override fun createFromSerializer(s: Serializer) = MsgFromUser(s)
            override fun newArray(size: Int) = arrayOfNulls<MsgFromUser>(size)
        }
    }
}
