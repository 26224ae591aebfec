/*
 * Writes log text into files under logPath. In plain mode start() runs a Logcat on logPath and the
 * sink appends to one file; in file mode start() copies leftover log files into a rotating set of
 * four files and deletes them. The sinks read logPath, appId and logger from the companion
 * directly, so these must be set before start() or the first sink call. All rotating-sink file
 * work runs on the shared single-thread executor, in submission order.
 */
package com.vk.m

import android.os.ConditionVariable
import com.dalsaza.lite.utils.L
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LogWriter @JvmOverloads constructor(private val fileMode: Boolean = false) {

    companion object {
        var logPath = ""
        var logPrefix = ""
        var logTag = ""
        lateinit var appId: String
        var logger: L.Logger? = null
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        var enabled = false

        /** The i-th of the rotating log files. */
        fun logFilePath(i: Int) = "$logPath.$i"
    }

    /** Log files left by earlier runs: those beside the main log whose name starts with [logPrefix]. */
    private fun collectLogFiles(): MutableList<File> {
        val main = File(logPath)
        // Rotating files are named logPath.N, so excluding names that start with the main file's
        // name keeps both them and the main log out of the list.
        return main.parentFile?.listFiles { f -> f.isFile && f.name.startsWith(logPrefix) && !f.name.startsWith(main.name) }
            ?.sortedBy { it.name }?.toMutableList() ?: mutableListOf()
    }

    /** Hands the files' text on to the sink, deleting each file afterwards when [remove]. */
    private fun processLogFiles(files: List<File>, remove: Boolean) {
        // When the sink refuses to open because a logger is set, nothing is replayed and nothing
        // is deleted.
        if (!sink.open()) return
        for (f in files) {
            if (f.length() > 0) sink.write(f.readText())
            if (remove) f.delete()
        }
    }

    private val sink: LogSink = if (fileMode) {
        RotatingLogSink()
    } else {
        FileLogSink()
    }
    private var logcat: Logcat? = null

    /**
     * Only the non-file branch of start() assigns logcat, so in file mode this stays false.
     */
    val isStarted get() = logcat != null

    fun start() {
        if (isStarted) {
            return
        }
        if (!fileMode) {
            logcat = Logcat(logPath)
            logcat?.start()
        } else {
            val result = collectLogFiles()
            val mainLog = File(logPath)
            if (LogUtils.prepareFile(mainLog)) {
                LogUtils.writeHeader(appId, mainLog)
                // The main log is added after the sorted leftovers, so it is replayed last.
                result.add(mainLog)
            }
            processLogFiles(result, true)
            // Waits for the queued replay writes to drain before returning.
            sink.finish()
        }
    }

    fun getSink() = sink

    fun isFileMode() = fileMode

    interface LogSink {
        fun write(msg: String)

        fun open(): Boolean

        fun finish()
    }

    private abstract class BaseSink : LogSink {
        override fun finish() {
        }
    }

    private class FileLogSink : LogWriter.BaseSink() {
        private var stream: FileOutputStream? = null

        override fun write(msg: String) {
            LogUtils.write(stream, msg)
        }

        override fun open(): Boolean {
            if (LogWriter.logger != null) {
                return false
            }
            if (stream != null) {
                return true
            }
            // The check is repeated inside the lock so that concurrent callers create the stream,
            // set enabled and write the header only once.
            synchronized(this) {
                if (stream == null) {
                    LogWriter.enabled = true
                    val logFile = File(LogWriter.logPath)
                    LogUtils.prepareFile(logFile)
                    LogUtils.writeHeader(LogWriter.appId, logFile)
                    stream = LogUtils.openStream(logFile)
                }
            }
            return stream != null
        }
    }

    // Writes into four files in turn, moving on when the current one grows too large
    private class RotatingLogSink : LogWriter.BaseSink() {
        private val files = mutableListOf<LogFile>()
        private var index = 0
        private val rotateTask = Runnable { rotate() }
        private val ready = ConditionVariable()

        private class LogFile internal constructor(index: Int) {
            private val file: File = File(LogWriter.logFilePath(index))
            var stream: FileOutputStream?
                private set

            val isEmpty: Boolean
                get() = file.length() == 0L

            // A file counts as full above 4194304 bytes; the check runs before each write, so a
            // file can pass the limit by one message.
            val isFull: Boolean
                get() = file.length() > 4194304

            init {
                LogUtils.prepareFile(file)
                stream = LogUtils.openStream(file)
            }

            fun reset() {
                if (file.length() > 0) {
                    try {
                        stream?.close()
                    } catch (ignored: Exception) {
                    }
                    LogUtils.clearFile(file)
                    stream = LogUtils.openStream(file, false)
                }
            }
        }

        private fun rotate() {
            if (files.isNotEmpty()) {
                val file = files[index]
                // When file 3 fills, index wraps to 0 and file 0 is cleared, so the oldest of the
                // four is overwritten.
                if (file.isFull) {
                    index += 1
                    index %= 4
                    files[index].reset()
                }
            }
        }

        private fun openFiles() {
            if (files.isNotEmpty()) {
                return
            }
            var index = 0
            for (i in 0..3) {
                val file = LogFile(i)
                files.add(file)
                // Writing resumes in the highest-numbered file that has data but still has room.
                // For example, with file 0 full, file 1 half used and files 2 and 3 empty, writing
                // continues in file 1; if no file qualifies, it starts at 0.
                if (!file.isEmpty && !file.isFull) {
                    index = i
                }
            }
            this.index = index
        }

        override fun write(msg: String) {

            // Both tasks go to the same single thread, so the rotation check always runs before
            // its write and after any earlier openFiles().
            executor.execute(rotateTask)

            executor.execute {
                try {
                    LogUtils.write(files[index].stream, msg)
                } catch (ignored: Exception) {
                }
            }
        }

        override fun open(): Boolean {
            if (LogWriter.logger != null) {
                return false
            }
            // Success is reported at once; opening is only queued, and later writes wait behind it
            // on the executor.
            if (files.isEmpty()) executor.execute { openFiles() }
            return true
        }

        override fun finish() {
            // FinishTask is queued behind all pending work, so block returns once that work has
            // run or after 1000 ms, whichever comes first.
            ready.close()
            executor.execute(FinishTask(this))
            ready.block(1000)
        }

        private class FinishTask internal constructor(private val sink: LogWriter.RotatingLogSink) : Runnable {

            override fun run() {
                sink.ready.open()
            }
        }
    }

}
