/*
 * Submits two jobs to the instant job manager and records what each job reports, from the worker
 * side, in a thread-safe list. The first job succeeds; the second throws after it reports
 * progress. A latch of two counts down once per job, from either onFinish or onError, so the test
 * waits until both jobs have ended. The expected list shows that the data given to start reaches
 * execute, that the jobs run in submission order, and that a throw from execute arrives as onError
 * with its message.
 */
package com.vk.instantjobs

import com.vk.instantjobs.components.appstate.DefaultAppStateDetector
import com.vk.instantjobs.impl.InstantJobManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A submitted job runs on its queue, a failing one reports its error. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class InstantJobManagerTest {

    /**
     * Job callbacks arrive off the test thread, so a copy-on-write list is used.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val latch = CountDownLatch(2)

    private inner class Job(private val name: String, private val fail: Boolean) : InstantJob() {
        override fun execute(data: Any?, callback: InstantJob.Callback) {
            callback.onProgress(1, 1)
            // The throw comes after onProgress and before the "ran" event is added, so the failing
            // job adds only its failure line.
            if (fail) throw IllegalStateException("boom")
            events += "$name ran with $data"
        }

        override fun onFinish(data: Any?) {
            events += "$name done"
            latch.countDown()
        }

        override fun onError(data: Any?, reason: Throwable) {
            events += "$name failed: ${reason.message}"
            latch.countDown()
        }
    }

    @Test
    fun runsJobsAndReportsErrors() {
        val app = RuntimeEnvironment.getApplication()
        // A logger that does nothing; together with the NONE level it keeps logging out of the
        // run.
        val logger = object : InstantJobLogger {
            override fun log(level: InstantJobLogLevel, msg: String, th: Throwable?) {}
        }
        val manager = InstantJobManagerImpl(app, DefaultAppStateDetector(app), "jobs.db", "test", logger, InstantJobLogLevel.NONE)
        manager.start("extra", Throwable("start"))
        manager.submit(Job("a", false), Throwable("submit"))
        manager.submit(Job("b", true), Throwable("submit"))
        // The wait's result is ignored. If a job is missing, the list assertion below fails
        // instead.
        latch.await(5, TimeUnit.SECONDS)
        // "b failed" comes after "a done", so job b runs only after job a has finished.
        assertEquals(listOf("a ran with extra", "a done", "b failed: boom"), events.toList())
        manager.awaitRelease()
    }
}
