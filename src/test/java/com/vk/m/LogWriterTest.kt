package com.vk.m

import com.dalsaza.lite.LiteApplication
import com.dalsaza.lite.utils.L
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The app's own log lines reach its log file from its start; file mode takes in the logs left over and the
 * new header, then the target's lines go to the rotating file.
 */
@RunWith(RobolectricTestRunner::class)
class LogWriterTest {
    @Test
    fun appLinesReachLogFile() {
        val app = RuntimeEnvironment.getApplication() as LiteApplication
        L.d("Hello", "file")
        app.logTarget.writer.getSink().finish()
        val text = File(LogWriter.logFilePath(0)).readText()
        assertTrue(text, text.contains("--- ${app.packageName} ") && text.contains("/vk: Hello file"))
    }

    @Test
    fun leftoverLogsAndLinesGoToRotatingFile() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "logtest").apply { deleteRecursively(); mkdirs() }
        LogWriter.logPath = File(dir, "main.log").path
        LogWriter.logPrefix = "old"
        LogWriter.appId = "lite"
        val leftover = File(dir, "old_crash.log").apply { writeText("crash line\n") }
        val target = DefaultLogTarget()
        target.start()
        target.log("Test", "hello")
        target.writer.getSink().finish()
        val text = File(LogWriter.logFilePath(0)).readText()
        assertTrue(text, text.contains("crash line") && text.contains("--- lite ") && text.contains("Test: hello"))
        assertFalse(leftover.exists() || File(LogWriter.logPath).exists())
    }
}
