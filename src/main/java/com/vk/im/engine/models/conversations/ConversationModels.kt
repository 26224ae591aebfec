package com.vk.im.engine.models.conversations

import com.vk.core.serialize.Serializer
import com.vk.im.engine.models.Member

/** Notification settings of a dialog: muted until [disabledUntil] (seconds; -1 forever). */
class PushSettings(val isSoundEnabled: Boolean = true, val disabledUntil: Long = 0) : Serializer.StreamParcelableAdapter() {

    constructor(s: Serializer) : this(s.readBoolean(), s.readLong())

    val isMuted: Boolean get() = disabledUntil != 0L

    override fun writeToSerializer(s: Serializer) {
        s.writeBoolean(isSoundEnabled)
        s.writeLong(disabledUntil)
    }

    override fun equals(other: Any?) = other is PushSettings && isSoundEnabled == other.isSoundEnabled && disabledUntil == other.disabledUntil

    override fun hashCode() = disabledUntil.hashCode() * 31 + isSoundEnabled.hashCode()

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<PushSettings> = PushSettingsCreator()
    }
}

/** A bot's keyboard in a dialog: rows of button labels, sent by [author]. */
data class BotKeyboard(val author: Member, val oneTime: Boolean, val rows: List<List<String>>)
