package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import com.vk.dto.hints.Hint

class ActionHelpHint(val hint: Hint) : Action() {

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<ActionHelpHint> = object : Serializer.ParcelableCreator<ActionHelpHint>() {
            override fun createFromStream(s: Serializer): ActionHelpHint {
                // A stream with no hint makes the !! throw NullPointerException. writeTo always
                // writes one, because hint is non-null.
                return ActionHelpHint(s.b(Hint::class.java.classLoader)!! as Hint)
            }

            override fun createArray(size: Int): Array<ActionHelpHint?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeTo(s: Serializer) = s.a(hint)
}
