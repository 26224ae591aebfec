package com.dalsaza.lite.ui.holder.document;

import android.content.Context;

import com.vk.im.ui.formatters.FileSizeFormatter;

/**
 * A document's row pieces.
 */
public final class DocumentHolder {
    private DocumentHolder() {
    }

    /** A file size in B, KB or MB, e.g. "2.5 MB". */
    public static String formatSize(long size, Context context) {
        StringBuilder sb = new StringBuilder();
        new FileSizeFormatter(context).format(size, sb);
        return sb.toString();
    }
}
