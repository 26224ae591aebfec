/*
 * Works as a function that stamps each attachment it receives with a new environment-generated
 * local id.
 */
package com.vk.im.engine.commands.messages

import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.models.attaches.Attach

internal class EnvironmentAttacher(private val env: ImEnvironment) : (Attach) -> Unit {
    override fun invoke(attach: Attach) {
        attach.localId = env.generateLocalId()
    }
}
