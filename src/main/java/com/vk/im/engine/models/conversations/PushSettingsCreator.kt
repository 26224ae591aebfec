/*
 * Rebuilds PushSettings by handing the whole Serializer to its constructor, and allocates
 * null-filled arrays.
 */
package com.vk.im.engine.models.conversations

import com.vk.core.serialize.Serializer

class PushSettingsCreator : Serializer.ParcelableCreator<PushSettings>() {
    override fun createFromSerializer(s: Serializer): PushSettings = PushSettings(s)

    override fun newArray(size: Int): Array<PushSettings?> = arrayOfNulls(size)
}
