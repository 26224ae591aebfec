package com.vk.im.engine

enum class StopCause {

    /**
     * Приложение ушло в background
     */
    APP_PAUSE,
    /**
     * Пользователь вышел из аккаунта
     */
    LOGOUT,
    /**
     * Сервис уничтожился
     */
    SERVICE_DESTROY,
    /**
     * Получен импульс push
     */
    PUSH;

    companion object {

        /**
         * Вернуть причину остановки по причине старта
         */
        @JvmStatic
        fun fromStartCause(startCause: StartCause?): StopCause? = when (startCause) {
            // Only a PUSH start maps to a stop cause. Any other cause, or null, yields null.
            StartCause.PUSH -> PUSH
            else -> null
        }
    }

}
