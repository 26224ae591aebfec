/*
 * Keeps an estimate of server time as an offset from the device clock. init loads the saved offset
 * and listens for time-change broadcasts; restart syncs once and schedules a repeating inexact
 * alarm. requestServerTime runs the resolver on one background thread, wrapped first in
 * RetryWrapper and then in MainThreadWrapper, and a success stores the new offset. When offline it
 * only registers a connectivity receiver and returns without calling the listener.
 */
package com.vk.utils.b

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.SystemClock
import com.vk.utils.b.ServerTimeResolver.ServerTimeListener
import com.vk.utils.b.a.MainThreadWrapper
import com.vk.utils.b.a.RetryWrapper
import java.util.concurrent.Executors
import receivers.ConnectivityCheckerReceiver
import receivers.TimeChangedReceiver
import receivers.TimeSyncRequestedReceiver

object ServerClock {


    /**
     * Device time minus server time, in ms; volatile so that currentServerTime sees the latest
     * write on any thread.
     */
    @Volatile
    private var timeDiff: Long = 0

    /**
     * A single worker thread, so sync requests and their retry sleeps run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private var syncIntervalMs: Long = 60 * 60 * 1000L

    private var retryCount = 3

    private var retryDelayMs: Long = 1000

    private var prefs: SharedPreferences? = null

    private var resolver: ServerTimeResolver? = null

    /**
     * Wall-clock time at device boot, which advanceClock uses to detect manual clock changes.
     */
    private var bootTimeMs: Long = 0

    private var connectivityReceiver: ConnectivityCheckerReceiver? = null

    @JvmStatic
    fun getRetryCount(): Int = retryCount

    @JvmStatic
    fun init(context: Application, serverTimeResolver: ServerTimeResolver) {
        bootTimeMs = computeBootTime()
        resolver = serverTimeResolver

        val prefs = getPrefs(context)
        // Restores the last offset so currentServerTime is usable before the first sync; 0 means
        // plain device time.
        timeDiff = prefs.getLong("ServerTimeProvider_KEY_TIME_DIFF", 0)
        val timeChangedReceiver = TimeChangedReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
        context.registerReceiver(timeChangedReceiver, intentFilter)
    }

    @JvmStatic
    fun restart(context: Context) {
        syncNow(context)
        scheduleSync(context)
    }

    @JvmStatic
    fun requestServerTime(context: Context, listener: ServerTimeListener) {
        if (!isNetworkConnected(context)) {
            registerConnectivityReceiver(context)
            return
        }

        // If the resolver is not authorized, the request is skipped silently and the listener is
        // not called.
        if (resolver != null && resolver!!.isAuthorized().not()) {
            return
        }

        val mainThreadWrapper = MainThreadWrapper(object : ServerTimeListener {
            override fun onError() {
                listener.onError()
            }

            override fun onSuccess(serverTimeMs: Long) {
                saveTimeDiff(context, serverTimeMs)
                // Unregister connectivity receiver, if necessary.
                unregisterConnectivityReceiver(context)
                // Additionally call success listener.
                listener.onSuccess(serverTimeMs)
            }
        })

        // RetryWrapper calls the resolver again on errors before the main-thread wrapper gets the
        // final result.
        val retryListener = RetryWrapper(resolver, getRetryCount(), mainThreadWrapper)

        // Queue on single thread.
        executor.submit(Runnable {
            resolver?.resolveServerTime(retryListener)
        })
    }

    /**
     * Schedules a repeating sync alarm.
     */
    private fun scheduleSync(context: Context) {
        // Clears any earlier alarm for the same intent before setting the new one.
        cancelSync(context)
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = createSyncIntent(context)
        // ELAPSED_REALTIME ignores wall-clock changes and does not wake the device; the first run
        // comes one interval from now.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + syncIntervalMs,
                syncIntervalMs, alarmIntent)
    }

    /**
     * Cancel scheduled sync.
     */
    @JvmStatic
    fun cancelSync(context: Context) {
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmMgr.cancel(createSyncIntent(context))
    }

    private fun unregisterConnectivityReceiver(context: Context) {
        // Unregistering can throw if the receiver is not registered; that is ignored and the field
        // is cleared, so a later offline request registers again.
        try {
            if (connectivityReceiver != null) {
                context.applicationContext.unregisterReceiver(connectivityReceiver)
            }
        } catch (e: Exception) {
            // ignore exception
        }

        connectivityReceiver = null
    }

    private fun registerConnectivityReceiver(context: Context) {
        if (connectivityReceiver == null) {
            connectivityReceiver = ConnectivityCheckerReceiver()
            context.applicationContext.registerReceiver(
                    connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun createSyncIntent(context: Context): PendingIntent {
        val intent = Intent(context, TimeSyncRequestedReceiver::class.java)
        // Request code 0 and the same intent give an equal PendingIntent, which cancelSync relies
        // on to find the alarm.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    private fun computeBootTime(): Long {
        // Boot moment by the wall clock; it shifts when the user changes the device time.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }

    private fun getPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ServerTimeProvider_LIB_TIME_CONFIG", Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    private fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo?.isConnectedOrConnecting ?: false
    }

    /**
     * Get Server time.
     * This method is not using any synchronization.
     * @return server time.
     */
    @JvmStatic
    fun currentServerTime(): Long = System.currentTimeMillis() - timeDiff

    fun saveTimeDiff(context: Context, serverTimeMs: Long) {
        // e.g. device 10000 ms and server 9000 ms give timeDiff 1000, so currentServerTime returns
        // device time minus 1000.
        timeDiff = System.currentTimeMillis() - serverTimeMs
        // Resets the boot reference so that advanceClock measures clock changes from this sync on.
        bootTimeMs = computeBootTime()
        getPrefs(context).edit().putLong("ServerTimeProvider_KEY_TIME_DIFF", timeDiff).apply()
    }

    @JvmStatic
    fun getRetryDelay(): Long = retryDelayMs

    fun syncNow(context: Context) {
        requestServerTime(context, DefaultTimeListener())
    }

    fun advanceClock() {
        // If the wall clock is moved forward 60000 ms, boot time rises by 60000 and timeDiff grows
        // by the same amount, so currentServerTime stays unchanged.
        val now = computeBootTime()
        timeDiff += now - bootTimeMs
        bootTimeMs = now
    }

}
