package com.vk.im.engine.models.messages

/**
 * Список состояний локального сообщения
 *
 * Синхронизация - процесс отсылки на сервер сообщений, сохраненных локально
 */
enum class MsgSyncState(val id: Int) {
    NONE(0),            // Статус не указан
    IN_PROGRESS(1),     // Сообщение находится в процессе отправки
    ERROR(2),           // При отправке сообщения произошла ошибка
    REJECTED(4),        // Сообщение отвергнуто
    DONE(3),            // Сообщение синхронизировано
    EDITING(5);

    companion object {

        /**
         * Looks up by id, not ordinal, because DONE(3) is declared after REJECTED(4); an unknown
         * id throws IllegalArgumentException.
         */
        fun fromId(id: Int): MsgSyncState = values().firstOrNull{ it.id == id }?:throw IllegalArgumentException("Illegal id value: $id")
    }
}
