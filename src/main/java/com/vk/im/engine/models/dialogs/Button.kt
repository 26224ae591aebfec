/*
 * Holds a conversation-bar button with text, layout, type, link and callback data. The defaults
 * are empty strings, PRIMARY and LINK. The private serializer constructor reads the fields in
 * exactly the order writeToSerializer writes them, and only CREATOR calls it from outside.
 */
package com.vk.im.engine.models.dialogs

import com.vk.core.serialize.Serializer

class Button(val text: String = "",
             val layout: ConversationBar.ButtonLayout = ConversationBar.ButtonLayout.PRIMARY,
             val type: ConversationBar.ButtonType = ConversationBar.ButtonType.LINK,
             val link: String = "",
             val callbackData: String = "") : Serializer.StreamParcelableAdapter() {
    /**
     * Every string is forced non-null with !!, so a null string in the stream throws instead of
     * building a Button. The two enums come back from their stored int ids through fromId.
     */
    private constructor(serializer: Serializer) : this(
            serializer.readString()!!,
            ConversationBar.ButtonLayout.fromId(serializer.readInt()),
            ConversationBar.ButtonType.fromId(serializer.readInt()),
            serializer.readString()!!,
            serializer.readString()!!)

    override fun writeToSerializer(s: Serializer) {
        s.writeString(text)
        // Stores each enum's id field rather than its ordinal, and the reader maps it back through
        // fromId.
        s.writeInt(layout.id)
        s.writeInt(type.id)
        s.writeString(link)
        s.writeString(callbackData)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Button) return false

        if (text != other.text) return false
        if (layout != other.layout) return false
        if (type != other.type) return false
        if (link != other.link) return false
        if (callbackData != other.callbackData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + layout.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + callbackData.hashCode()
        return result
    }

    override fun toString(): String {
        return "Button(text=$text, layout=$layout, type=$type, link=$link, callbackData=$callbackData)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.ParcelableCreator<Button>() {
            override fun createFromSerializer(s: Serializer): Button = Button(s)

            override fun newArray(size: Int): Array<Button?> = arrayOfNulls(size)
        }
    }
}
