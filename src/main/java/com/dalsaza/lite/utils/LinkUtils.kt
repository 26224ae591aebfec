package com.dalsaza.lite.utils

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dalsaza.lite.R

/**
 * Opening links of posts, and the menu of a link.
 */
object LinkUtils {

    /** A menu for the link: open it ([open]) or copy it. */
    @JvmStatic
    fun showLinkMenu(context: Context, url: String, open: () -> Any?) {
        AlertDialog.Builder(context).setTitle(url)
            .setItems(arrayOf(context.getString(R.string.link_open), context.getString(R.string.link_copy))) { _, which ->
                if (which == 0) open()
                else (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(url, url))
            }.show()
    }

    /** Opens the link in the app named by [target] ("internal": the app's own link handling, else the browser). */
    @JvmStatic
    fun openLink(context: Context, url: String, target: String?, ref: String?) {
        val uri = if (target == "internal") Uri.parse("vklink://view/?$url") else Uri.parse(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).putExtra("ref", ref))
    }
}
