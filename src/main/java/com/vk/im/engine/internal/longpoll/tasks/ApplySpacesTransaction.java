/*
 * Storage transaction that advances the stored version by one and stamps the new value onto
 * message storage; it returns Unit because only the side effect matters.
 */
package com.vk.im.engine.internal.longpoll.tasks;

import com.vk.im.engine.internal.storage.StorageManager;
import com.vk.im.engine.internal.storage.Transaction;

import kotlin.Unit;

final class ApplySpacesTransaction<Result> implements Transaction<Unit> {

    public static final ApplySpacesTransaction INSTANCE = new ApplySpacesTransaction<>();

    @Override
    public Unit execute(StorageManager storage) {
        bumpVersion(storage);
        return Unit.INSTANCE;
    }

    public final void bumpVersion(StorageManager storage) {
        // The counter is read and then written, so a stored version of 5 becomes 6 in both the
        // version storage and the message storage call.
        int version = storage.getVersionStorage().getVersion() + 1;
        storage.getVersionStorage().setVersion(version);
        storage.getMsgStorage().updateVersion(0, version);
    }
}
