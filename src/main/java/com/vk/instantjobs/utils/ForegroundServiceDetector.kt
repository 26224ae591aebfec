package com.vk.instantjobs.utils

import com.vk.instantjobs.services.JobsForegroundServiceController

/**
 * Класс, определяющий, запущен ли сейчас JobsForegroundService.
 *
 * Создание этого класса регистрирует в [JobsForegroundServiceController] обратный вызов,
 * который получает события изменения состояния службы.
 *
 * @param listener Обратный вызов, который будет уведомлен в случае изменения состояния
 */
class ForegroundServiceDetector(private val listener: (Boolean) -> Unit) {

    /**
     * Kept in a field so the listener registered with the controller is one fixed instance per
     * detector.
     */
    private val controllerListener: JobsForegroundServiceController.ForegroundStateListener = ServiceStateListener()

    init {
        // Each detector registers its own listener here, so callbacks can arrive as soon as
        // construction finishes.
        JobsForegroundServiceController.addListener(controllerListener)
    }

    /**
     * Передаёт [listener] новое состояние JobsForegroundService.
     *
     * @param isForegroundServiceRunning запущена ли сейчас служба
     */
    private fun notifyListener(isForegroundServiceRunning: Boolean) {
        listener(isForegroundServiceRunning)
    }

    /**
     * Возвращает `true`, если в данный момент выполняется JobsForegroundService.
     *
     * @return `true` если JobsForegroundService работает, иначе `false`.
     */
    fun isForegroundServiceRunning(): Boolean = JobsForegroundServiceController.isForegroundServiceRunning()

    /** Обрабатывает изменения состояния JobsForegroundService. */
    private inner class ServiceStateListener : JobsForegroundServiceController.ForegroundStateListener {

        // An inner class, so controller events reach this instance's private listener without
        // exposing it.
        override fun onForegroundChanged(isForegroundServiceRunning: Boolean) {
            notifyListener(isForegroundServiceRunning)
        }

    }

}
