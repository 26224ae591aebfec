/*
 * Wraps a Hint as an Action whose whole serialized payload is that hint, written as one stream
 * parcelable and read back the same way by CREATOR.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action
import com.vk.dto.hints.Hint

class ActionHelpHint(val hint: Hint) : Action() {

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<ActionHelpHint> = object : Serializer.ParcelableCreator<ActionHelpHint>() {
            override fun createFromSerializer(s: Serializer): ActionHelpHint {
                // The non-null assertion holds for data from writeToSerializer, because the hint
                // field itself can never be null.
                return ActionHelpHint(s.readStreamParcelable<Hint>(Hint::class.java.classLoader)!! as Hint)
            }

            override fun newArray(size: Int): Array<ActionHelpHint?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToSerializer(s: Serializer) = s.writeStreamParcelable(hint)
}
