package com.vk.im.engine.events

import com.vk.im.engine.models.EntityIntMap
import com.vk.im.engine.models.dialogs.Dialog

/** Something the engine tells its observers. */
abstract class Event

/** The engine's data was dropped: everything shown must be loaded again. */
class OnImEngineInvalidateEvent : Event()

/** The cache was cleared. */
class OnCacheInvalidateEvent : Event()

/** Dialogs changed. */
class OnDialogUpdateEvent(val dialogs: EntityIntMap<Dialog>) : Event()

/** Whether messages may be deleted for everyone changed. */
class OnDialogsDeleteForAllFlagUpdateEvent(val flag: Boolean) : Event()

/** Messages of [dialogId] were stored anew ([msgLocalIds]); an empty set: the dialog's history changed. */
class OnMsgUpdateEvent(val dialogId: Int, val msgLocalIds: com.vk.im.engine.utils.collection.IntCollection) : Event()
