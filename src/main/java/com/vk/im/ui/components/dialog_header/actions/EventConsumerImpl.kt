/*
 * Routes engine events to DialogHeaderActionsComponent as an RxJava Consumer, picking one
 * component handler per event type.
 */
package com.vk.im.ui.components.dialog_header.actions

import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.events.OnDialogUpdateEvent
import com.vk.im.engine.events.OnDialogsDeleteForAllFlagUpdateEvent
import com.vk.im.engine.events.OnImEngineInvalidateEvent
import io.reactivex.functions.Consumer

class EventConsumerImpl(private val component: DialogHeaderActionsComponent): Consumer<Event> {
    override fun accept(e: Event) {
        // Only these four event types are handled and any other Event is silently ignored; the
        // dialogs or flag carried by the update events are forwarded as arguments.
        when (e) {
            is OnImEngineInvalidateEvent -> component.onImEngineInvalidate()
            is OnCacheInvalidateEvent -> component.onCacheInvalidate()
            is OnDialogUpdateEvent -> component.onDialogUpdate(e.dialogs)
            is OnDialogsDeleteForAllFlagUpdateEvent -> component.onDeleteForAllFlagUpdate(e.flag)
        }
    }
}
