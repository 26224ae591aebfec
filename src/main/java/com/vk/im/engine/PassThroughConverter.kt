/*
 * File converter that never converts: it reports that no conversion is needed and returns the
 * source Uri, ignoring the output directory and progress listener.
 */
package com.vk.im.engine

import android.content.Context
import android.net.Uri
import com.vk.im.engine.internal.ProgressListener
import java.io.File

class PassThroughConverter internal constructor() : FileConverter {

    override fun isConversionNeeded(context: Context, source: Uri): Boolean {
        return false
    }

    override fun convert(context: Context, source: Uri, outputDir: File, l: ProgressListener?): Uri {
        return source
    }

}
