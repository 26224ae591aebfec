/*
 * Passes a GIF document's URL and title to PhotoViewer, with its last flag set to true, and shows
 * it at once.
 */
package com.dalsaza.lite.gifs

import android.app.Activity
import com.dalsaza.lite.PhotoViewer
import com.dalsaza.lite.attachments.DocumentAttachment

/** Plays a GIF document full screen. */
object GifViewer {
    @JvmStatic
    fun show(activity: Activity?, doc: DocumentAttachment) = PhotoViewer(activity, doc.url, doc.title, true).show()
}
