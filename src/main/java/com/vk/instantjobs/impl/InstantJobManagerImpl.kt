/*
 * Runs the job system for one database file through start, submit, cancel, clear and release. Each
 * public call checks the initialized and started flags under the object's lock, then queues its
 * work as a task on the async executor instead of running it on the caller's thread. One
 * InstantJobController is created lazily by ensureController and dropped by stopController;
 * detector callbacks create it in foreground states and stop it in IDLE. Every queued task carries
 * a latch kept in pendingLatches, and awaitRelease waits on those latches after releaseAll.
 */
package com.vk.instantjobs.impl

import android.content.Context
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger
import com.vk.instantjobs.InstantJobSerializer
import com.vk.instantjobs.components.a.DefaultSerializersProvider
import com.vk.instantjobs.components.appstate.AppState
import com.vk.instantjobs.components.appstate.AppStateDetector
import com.vk.instantjobs.components.appstate.DefaultAppStateDetector
import com.vk.instantjobs.components.async.DefaultAsyncExecutor
import com.vk.instantjobs.components.b.DefaultSleeper
import com.vk.instantjobs.components.c.DefaultStorageManager
import com.vk.instantjobs.components.d.DefaultTimeProvider
import com.vk.instantjobs.utils.LoggerController
import com.vk.instantjobs.utils.ThrowableUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future

@Suppress("LiftReturnOrAssignment", "PackageAccess")
class InstantJobManagerImpl(
  private val context: Context,
  private val appStateDetector: DefaultAppStateDetector,
  val dbFileName: String,
  threadNamePrefix: String,
  logger: InstantJobLogger,
  logLevel: InstantJobLogLevel
) {

  companion object {
    private val ILLEGAL_QUEUE_ID_DETECTOR = IllegalQueueIdDetector
  }

  private val serializersProvider = DefaultSerializersProvider()
  private val storageManager = DefaultStorageManager(context, dbFileName)
  private val asyncExecutor = DefaultAsyncExecutor(threadNamePrefix, logger)
  private val timeProvider = DefaultTimeProvider()
  private val sleeper = DefaultSleeper()
  private val loggerController = LoggerController(logger, logLevel)

  /**
   * Starts true; releaseAll sets it false and nothing sets it back, so any later call that checks
   * it, a second awaitRelease included, throws IllegalStateException.
   */
  private var initialized = true
  /**
   * start needs it false while submit and both cancel methods need it true, so start must come
   * first, and since release also clears initialized, start can succeed only once per instance.
   */
  private var started = false
  /**
   * Latches of queued tasks that have not finished; each is added when its task is queued and
   * removed when the task ends.
   */
  private val pendingLatches = ArrayList<CountDownLatch>()

  /**
   * Null until ensureController creates it and again after stopController; a new controller
   * captures the extraObject current at creation.
   */
  private var instantJobController: InstantJobController? = null
  private val appStateListener = AppStateForwarder()
  private var extraObject: Any? = null

  private inner class AppStateForwarder : AppStateDetector.Listener {
    override fun onAppStateChanged(appState: AppState) {
      this@InstantJobManagerImpl.onAppStateChanged(appState)
    }
  }

  /**
   * On the executor thread the cause is reported to the detector first, then the controller is
   * created and restored if absent before it receives the job.
   */
  fun submit(job: InstantJob, cause: Throwable) {
    synchronized(this) {
      checkInitState(true)
      checkStartState(true)

      submitOnExecutor {
        reportFailure(cause)
        ensureController(cause).submit(job, cause)
      }
    }
  }

  fun <T : InstantJob> registerSerializer(clazz: Class<T>, serializer: InstantJobSerializer<T>) {
    serializersProvider.register(clazz, serializer)
  }

  fun start(extraObject: Any?, cause: Throwable) {
    synchronized(this) {
      logMessage("start JobsManager with payload=${extraObject?.javaClass?.simpleName}")

      checkInitState(true)
      checkStartState(false)

      this.extraObject = extraObject
      started = true

      // The listeners are added inside the lock after started is set, so a state callback arriving
      // now waits for the lock and then passes the started check in onAppStateChanged.
      appStateDetector.addListener(loggerController)
      appStateDetector.addListener(appStateListener)

      submitOnExecutor(StartTask(this, cause))
    }
  }

  fun cancel(reason: String, cause: Throwable, condition: (InstantJob) -> Boolean) {
    synchronized(this) {
      checkInitState(true)
      checkStartState(true)
      submitOnExecutor(CancelTask(this, cause, reason, condition))
    }
  }

  /**
   * The Future's get() runs after the synchronized block returns, so the caller blocks until the
   * task ends without holding the monitor that executor tasks also take.
   */
  fun cancelAndAwait(reason: String, cause: Throwable, condition: (InstantJob) -> Boolean) {
    synchronized(this) {
      checkInitState(true)
      checkStartState(true)
      submitOnExecutor(CancelAndAwaitTask(this, cause, reason, condition))
    }.get()
  }

  fun clear() {
    synchronized(this) {
      logMessage("clear JobsManager")

      checkInitState(true)
      // Requires the manager not started, so the database file can only be deleted before start;
      // after release initialized is false and this throws.
      checkStartState(false)

      context.deleteDatabase(dbFileName)
    }
  }

  fun awaitRelease() {
    // The snapshot includes the latch of the release task queued by releaseAll, so this returns
    // only after the controller is stopped, the executor shut down and storage closed.
    releaseAll().forEach { it.await() }
  }

  private fun submitOnExecutor(task: () -> Unit): Future<Unit> {
    return synchronized(this) {
      // add marker that we waiting for executor queue
      val doneLatch = CountDownLatch(1)
      // The finally block counts the latch down and removes it even when the task throws, so a
      // failing task never leaves awaitRelease waiting on it.
      val wrappedTask = Runnable {
        try {
          task()
        } finally {
          doneLatch.countDown()
          removeLatch(doneLatch)
        }
      }
      addLatch(doneLatch)
      asyncExecutor.submit(wrappedTask, "__manager")
    }
  }

  private fun onAppStateChanged(state: AppState) {
    synchronized(this) {
      // Guards against callbacks that race with releaseAll, which clears both flags before the
      // listeners can no longer fire.
      if (!initialized || !started) return
      val reason = ThrowableUtils.withMessage("by appState: $state", null, 1)
      when (state) {
        // Both foreground states create and restore the controller if missing and IDLE stops it,
        // so a controller exists only between a foreground state and the next IDLE.
        AppState.FOREGROUND_UI -> restoreControllerIfStarted(reason)
        AppState.FOREGROUND_SERVICE -> restoreControllerIfStarted(reason)
        AppState.IDLE -> releaseControllerIfStarted()
        else -> {
          // ignore other states
        }
      }
    }
  }

  private fun restoreControllerIfStarted(reason: Throwable) {
    synchronized(this) {
      checkInitState(true)
      if (started) {
        submitOnExecutor {
          reportFailure(reason)
          ensureController(reason)
        }
      }
    }
  }

  private fun releaseControllerIfStarted() {
    synchronized(this) {
      checkInitState(true)
      if (started) {
        submitOnExecutor {
          stopController()
        }
      }
    }
  }

  private fun releaseAll(): List<CountDownLatch> {
    return synchronized(this) {
      logMessage("release JobsManager")

      checkInitState(true)
      appStateDetector.removeListener(appStateListener)
      appStateDetector.removeListener(loggerController)
      started = false
      initialized = false
      // stopController runs before shutdown and close, so the controller stops while the executor
      // and storage it was built with are still open.
      submitOnExecutor {
        stopController()
        asyncExecutor.shutdown()
        storageManager.close()
      }

      snapshotLatches()
    }
  }

  @Suppress("ReplaceGetOrSet")
  internal fun ensureController(reason: Throwable): InstantJobController {
    // Creation happens under the lock but restore runs outside it, so only the caller that created
    // the controller restores it; a second concurrent caller gets the same instance, possibly
    // before that restore finishes.
    var justCreated = false
    var controller: InstantJobController? = null
    synchronized(this) {
      if (instantJobController == null) {
        justCreated = true
        instantJobController = createController()
      }
      controller = instantJobController
    }

    if (justCreated) {
      controller!!.restore(reason)
    }

    return controller!!
  }

  private fun stopController() {
    // The field is cleared under the lock and stop runs outside it; a second call finds null and
    // stops nothing, and the next ensureController builds a new controller.
    var osToStop: InstantJobController? = null
    synchronized(this) {
      osToStop = instantJobController
      instantJobController = null
    }
    osToStop?.stop()
  }

  private fun createController(): InstantJobController {
    return synchronized(this) {
      InstantJobController(
        context,
        dbFileName,
        serializersProvider,
        appStateDetector,
        storageManager,
        asyncExecutor,
        "__notifier",
        ILLEGAL_QUEUE_ID_DETECTOR,
        timeProvider,
        sleeper,
        loggerController,
        extraObject
      )
    }
  }

  private fun logMessage(text: String) {
    loggerController.log(text)
  }

  private fun checkStartState(expectedStarted: Boolean) {
    synchronized(this) {
      if (started != expectedStarted) {
        throw IllegalStateException("Expect start state to be '$expectedStarted'. Current value: $started")
      }
    }
  }

  private fun checkInitState(expectedInitialized: Boolean) {
    synchronized(this) {
      if (initialized != expectedInitialized) {
        throw IllegalStateException("Expect init state to be '$expectedInitialized'. Current value: $initialized")
      }
    }
  }

  internal fun reportFailure(cause: Throwable): Unit = appStateDetector.report(cause)

  /**
   * A copy lets awaitRelease wait outside the lock while finishing tasks remove their latches from
   * the live list.
   */
  private fun snapshotLatches(): List<CountDownLatch> {
    return synchronized(this) {
      ArrayList(pendingLatches)
    }
  }

  private fun addLatch(countDownLatch: CountDownLatch) {
    synchronized(this) {
      pendingLatches.add(countDownLatch)
    }
  }

  private fun removeLatch(countDownLatch: CountDownLatch) {
    synchronized(this) {
      pendingLatches.remove(countDownLatch)
    }
  }
}
