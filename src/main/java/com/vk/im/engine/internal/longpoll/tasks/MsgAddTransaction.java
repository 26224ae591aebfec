/*
 * Storage transaction that reports whether the meta version recorded for one message id equals the
 * current stored version. The id is fixed at construction, and the result is boxed to meet the
 * Boolean contract.
 */
package com.vk.im.engine.internal.longpoll.tasks;

import com.vk.im.engine.internal.storage.StorageManager;
import com.vk.im.engine.internal.storage.Transaction;

final class MsgAddTransaction<Result> implements Transaction<Boolean> {
    final int msgId;

    MsgAddTransaction(int i) {
        this.msgId = i;
    }

    @Override
    public Boolean execute(StorageManager storageManager) {
        return Boolean.valueOf(matchesVersion(storageManager));
    }

    public final boolean matchesVersion(StorageManager storageManager) {
        boolean matches = false;
        int version = storageManager.getVersionStorage().getVersion();
        Integer msgVersion = storageManager.getMsgMetaStorage().getVersions().get(this.msgId);
        // A message with no recorded version counts as a mismatch and yields false, with no
        // unboxing of a null Integer.
        if (msgVersion != null && msgVersion.intValue() == version) {
            matches = true;
        }
        return matches;
    }
}
