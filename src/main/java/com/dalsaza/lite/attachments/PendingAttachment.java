package com.dalsaza.lite.attachments;

/**
 * An attachment whose file is still to be uploaded; it has no server id yet.
 */
public interface PendingAttachment {
    /** The local file (path or uri) to upload. */
    String getFileUri();
}
