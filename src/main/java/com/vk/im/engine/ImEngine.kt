/*
 * Holds one account's messaging engine: storage, a single command thread, a job manager and, while
 * syncing, a long-poll syncer, all handed to commands through Env. startSync and stopSync start
 * and stop the long poll under the engine's lock, and release takes everything down in a fixed
 * order. The companion keeps one engine at a time. setup installs a factory and the source of the
 * signed-in user id, and get makes or replaces the engine when that id changes.
 */
package com.vk.im.engine

import android.content.Context
import android.provider.Settings
import com.vk.api.sdk.VKApiManager
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.jobs.b.ContactsSyncJob
import com.vk.im.engine.internal.jobs.msg.MsgSendJob
import com.vk.im.engine.internal.longpoll.LongPollSyncer
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.SyncState
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger
import com.vk.instantjobs.components.appstate.DefaultAppStateDetector
import com.vk.instantjobs.impl.InstantJobManagerImpl
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/**
 * The messaging engine of one account: its storage, the API, background jobs and the long-poll
 * sync, reached by commands through [environment].
 */
class ImEngine(
    context: Context,
    config: ImConfig,
    val member: Member,
    private val apiManager: VKApiManager,
    private val deviceId: String,
    private val notificationHelper: ImNotificationHelper = ImNotificationHelper(),
    dbFileName: String = "im_${member.id}.db"
) {
    /**
     * Volatile, so Env.getConfig on any thread sees a replaced config.
     */
    @Volatile
    var config: ImConfig = config

    /**
     * Set by code of this module, and to DISCONNECTED by stopSync; getSyncStateWithoutLock reads
     * it without the lock.
     */
    @Volatile
    var syncState: SyncState? = null
        internal set

    private val appContext = context.applicationContext
    /**
     * One database per engine: with the default name, member 42 uses "im_42.db" and its jobs use
     * "im_jobs_42.db".
     */
    private val storage = StorageManager(appContext, dbFileName, member)
    /**
     * This single thread runs queued commands and the account loading in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "im-engine") }
    private val jobs = InstantJobManagerImpl(
        appContext, DefaultAppStateDetector(appContext as android.app.Application), "im_jobs_${member.id}.db", "im",
        JobLogger, InstantJobLogLevel.WARNING
    )
    private var longPoll: LongPollSyncer? = null

    /**
     * Created before init runs, because property initializers and init blocks execute in
     * declaration order and jobs.start needs it.
     */
    val environment: ImEnvironment = Env()

    /** What the engine tells its observers: dialogs the long poll changed. */
    val events: io.reactivex.subjects.Subject<com.vk.im.engine.events.Event> = io.reactivex.subjects.PublishSubject.create<com.vk.im.engine.events.Event>().toSerialized()

    init {
        // Both serializers are registered before the job manager starts.
        jobs.registerSerializer(ContactsSyncJob::class.java, ContactsSyncJob.Serializer())
        jobs.registerSerializer(MsgSendJob::class.java, MsgSendJob.Serializer())
        jobs.start(environment, Throwable("engine start"))
    }

    /** The account's info and counters, loaded when the sync starts; null until then. */
    @Volatile
    var accountInfo: com.vk.im.engine.models.account.AccountInfo? = null
        private set
    @Volatile
    var accountCounters: com.vk.im.engine.models.AccountCounters? = null
        private set

    /**
     * Starts the long-poll sync; a running sync stays. A new sync also loads the account's info and
     * counters, and imports the address book when the app may read it.
     */
    @Synchronized
    fun startSync(cause: StartCause) {
        // A second call while syncing changes nothing, so account info and contacts load once per
        // sync.
        if (longPoll != null) return
        longPoll = LongPollSyncer(environment, this).also { it.start() }
        executor.submit {
            try {
                accountInfo = apiManager.execute(com.vk.im.engine.internal.api_commands.a.AccountInfoGetApiCmd(member.id, java.util.Locale.getDefault().language, false))
                accountCounters = apiManager.execute(com.vk.im.engine.internal.api_commands.a.AccountGetCountersApiCmd())
            } catch (e: Exception) {
                android.util.Log.w("ImEngine", "account info failed", e)
            }
        }
        // The contacts job is queued only while READ_CONTACTS is granted.
        if (appContext.checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            submitJob(ContactsSyncJob())
        }
    }

    @Synchronized
    fun stopSync(cause: StopCause) {
        // Also works with no sync running: the state still becomes DISCONNECTED.
        longPoll?.stop()
        longPoll = null
        syncState = SyncState.DISCONNECTED
    }

    /**
     * Runs on the caller's thread, and the command's exception reaches the caller.
     */
    fun <T> submitBlocking(cmd: BaseImEngineCmd<T>): T = environment.executeCommand(cmd)

    fun submitJob(job: InstantJob) = jobs.submit(job, Throwable("submit $job"))

    /** Stops the sync and the jobs and closes the storage; the engine is not used after, nor is its config's listener. */
    @Synchronized
    fun release() {
        // Order: the long poll stops first, then the jobs finish, then the command thread stops
        // taking work, and storage closes last.
        stopSync(StopCause.LOGOUT)
        resetConfig()
        jobs.awaitRelease()
        // shutdown refuses new commands but lets already queued ones run.
        executor.shutdown()
        storage.close()
    }

    fun cancelJobs(reason: String, condition: (InstantJob) -> Boolean) = jobs.cancel(reason, Throwable(reason), condition)

    private object JobLogger : InstantJobLogger {
        override fun log(level: InstantJobLogLevel, msg: String, th: Throwable?) {
            // WARNING and above are written as warnings, everything else as debug.
            android.util.Log.println(if (level >= InstantJobLogLevel.WARNING) android.util.Log.WARN else android.util.Log.DEBUG, "ImJobs", msg)
        }
    }

    private inner class Env : ImEnvironment {
        override fun getContext(): Context = appContext
        override fun getConfig(): ImConfig = this@ImEngine.config
        override fun getStorageManager(): StorageManager = storage
        override fun getApiManager(): VKApiManager = this@ImEngine.apiManager
        override fun getMember(): Member = this@ImEngine.member
        override fun getDeviceId(): String = this@ImEngine.deviceId
        override fun getNotificationHelper(): ImNotificationHelper = this@ImEngine.notificationHelper
        override fun getCurrentTime(): Long = System.currentTimeMillis()
        override fun generateLocalId(): Int = storage.system.generateId()
        override fun getSyncStateWithoutLock(): SyncState? = syncState

        override fun submitJob(job: InstantJob) {
            this@ImEngine.submitJob(job)
        }

        /**
         * This and executeCommand both run on the caller's thread and let exceptions through; only
         * the two-argument submitCommand catches them.
         */
        override fun <T> submitCommandDirect(caller: Any, cmd: BaseImEngineCmd<T>): T = cmd.run(this)

        override fun <T> submitCommand(caller: Any, cmd: BaseImEngineCmd<T>): T? = try {
            cmd.run(this)
        } catch (e: Exception) {
            android.util.Log.w("ImEngine", "$cmd by $caller failed", e)
            null
        }

        /**
         * The Future holds either the result or the command's exception.
         */
        override fun <T> submitCommand(cmd: BaseImEngineCmd<T>): Future<T> = executor.submit(Callable { cmd.run(this) })

        override fun <T> executeCommand(cmd: BaseImEngineCmd<T>): T = cmd.run(this)

        /**
         * events is serialized, so calls from several threads don't overlap.
         */
        override fun postEvent(event: com.vk.im.engine.events.Event) = events.onNext(event)
    }

    companion object {
        @Volatile
        private var instance: ImEngine? = null
        /**
         * factory and userId are only read and written inside synchronized(this).
         */
        private var factory: ((Int) -> ImEngine)? = null
        private var userId: (() -> Int)? = null

        /**
         * Called by the application: [get] gives the engine of the signed-in user ([userId]), made
         * anew when that user changes; the sync of an engine of an earlier application object stops.
         */
        @JvmStatic
        fun setup(context: Context, apiManager: VKApiManager, config: ImConfig = ImConfig(), userId: () -> Int) =
            synchronized(this) {
                // The earlier engine only stops syncing; it is dropped, not released.
                instance?.stopSync(StopCause.LOGOUT)
                instance = null
                this.userId = userId
                // The device id is ANDROID_ID, or "device" when that is null; the config given
                // here is shared by every engine this factory makes.
                factory = { uid ->
                    ImEngine(
                        context, config, Member(MemberType.USER, uid), apiManager,
                        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "device"
                    )
                }
            }

        /** The engine of the signed-in user; one of another user is released and replaced. */
        @JvmStatic
        fun get(): ImEngine = synchronized(this) {
            // Throws until setup has run; userId is called again on every get.
            val uid = (userId ?: throw IllegalStateException("ImEngine.setup was not called"))()
            // Example: an engine for user 1 exists and userId now returns 2, so the engine of 1 is
            // released and one for 2 is made and kept.
            instance?.takeIf { it.member.id == uid } ?: run {
                instance?.release()
                // setup sets factory together with userId, so it is non-null here.
                factory!!(uid).also { instance = it }
            }
        }
    }
}
