package com.vk.im.engine

import android.content.Context
import android.net.Uri
import com.vk.im.engine.internal.ProgressListener
import java.io.File

/** Prepares a file for upload, e.g. re-encodes it; gives the Uri of the file to send. */
interface FileConverter {
    fun isConversionNeeded(context: Context, source: Uri): Boolean

    fun convert(context: Context, source: Uri, outputDir: File, l: ProgressListener?): Uri
}
