/*
 * Storage transaction that takes the messages held by a server-update merge task and prepares them
 * with the environment and the current stored version. It then writes them all to message storage
 * and returns the prepared list.
 */
package com.vk.im.engine.internal.merge.messages;

import com.vk.im.engine.ImEnvironment;
import com.vk.im.engine.internal.storage.StorageManager;
import com.vk.im.engine.internal.storage.Transaction;
import com.vk.im.engine.models.messages.Msg;

import java.util.List;

final class MergeTransaction<Result> implements Transaction<List<? extends Msg>> {
    final MsgUpdateFromServerMergeTask task;
    final ImEnvironment environment;

    MergeTransaction(MsgUpdateFromServerMergeTask msgUpdateFromServerMergeTask, ImEnvironment imEnvironment) {
        this.task = msgUpdateFromServerMergeTask;
        this.environment = imEnvironment;
    }
    @Override
    public List<? extends Msg> execute(StorageManager storageManager) {
        return mergeMessages(storageManager);
    }
    public final List<Msg> mergeMessages(StorageManager storageManager) {
        // The version is read once and handed to the preparer for the whole batch.
        int version = storageManager.getVersionStorage().getVersion();
        List<Msg> prepareMessages = MsgPrepareUtils.INSTANCE.prepareMessages(this.environment, task.getMsgs(), version);
        storageManager.getMsgStorage().putAll(prepareMessages);
        // The list returned is the same instance given to putAll, so callers get the list that was
        // written.
        return prepareMessages;
    }
}
