/*
 * Adapts the job library's untyped callbacks to typed ones: each final override casts the
 * manager's data object to ImEnvironment and forwards to the matching typed overload, which
 * subclasses implement. Only execute is abstract. The other hooks do nothing by default, and the
 * weight defaults to 1.
 */
package com.vk.im.engine.internal.jobs

import android.support.v4.app.NotificationCompat
import com.vk.im.engine.ImEnvironment
import com.vk.instantjobs.InstantJob

/**
 * An instant job of the engine: the job manager's extra object is the engine's environment, and
 * these overloads receive it typed.
 */
abstract class ImInstantJob : InstantJob() {

    open fun onSubmit(env: ImEnvironment) {}

    abstract fun execute(env: ImEnvironment, progressListener: InstantJob.ProgressListener)

    open fun onFinish(env: ImEnvironment) {}

    open fun onError(env: ImEnvironment, reason: Throwable) {}

    open fun updateNotification(env: ImEnvironment, progress: Map<InstantJob, InstantJob.ProgressInfo>, builder: NotificationCompat.Builder) {}

    open fun getWeight(env: ImEnvironment): Int = 1

    /**
     * Data that is not an ImEnvironment fails these casts with ClassCastException. The same holds
     * for execute when the callback is not a ProgressListener.
     */
    final override fun onSubmit(data: Any?): Unit = onSubmit(data as ImEnvironment)

    final override fun execute(data: Any?, callback: InstantJob.Callback): Unit = execute(data as ImEnvironment, callback as InstantJob.ProgressListener)

    final override fun onFinish(data: Any?): Unit = onFinish(data as ImEnvironment)

    final override fun onError(data: Any?, reason: Throwable): Unit = onError(data as ImEnvironment, reason)

    final override fun updateNotification(data: Any?, progress: Map<InstantJob, InstantJob.ProgressInfo>, builder: NotificationCompat.Builder): Unit =
        updateNotification(data as ImEnvironment, progress, builder)

    final override fun getWeight(data: Any?): Int = getWeight(data as ImEnvironment)
}
