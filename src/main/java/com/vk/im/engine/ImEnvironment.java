package com.vk.im.engine;

import android.content.Context;

import com.vk.api.sdk.VKApiManager;
import com.vk.im.engine.commands.BaseImEngineCmd;
import com.vk.im.engine.internal.storage.StorageManager;
import com.vk.im.engine.models.Member;
import com.vk.im.engine.models.SyncState;
import com.vk.instantjobs.InstantJob;

import java.util.concurrent.Future;

/**
 * What commands, jobs and long-poll tasks see of the engine: storage, the API, the config and the
 * ways to run further commands.
 */
public interface ImEnvironment {
    Context getContext();

    ImConfig getConfig();

    StorageManager getStorageManager();

    VKApiManager getApiManager();

    /** The account the engine works for. */
    Member getMember();

    String getDeviceId();

    ImNotificationHelper getNotificationHelper();

    long getCurrentTime();

    /** A new local id for a message or an attach, unique within the account's storage. */
    int generateLocalId();

    /** The sync state without waiting for the engine's lock; null before the first sync. */
    SyncState getSyncStateWithoutLock();

    /** Queues a background job of the engine. */
    void submitJob(InstantJob job);

    /** Runs cmd on the caller's thread, as part of caller's work. */
    <T> T submitCommandDirect(Object caller, BaseImEngineCmd<T> cmd);

    /** Runs cmd on the caller's thread; a failure is logged and gives null. */
    <T> T submitCommand(Object caller, BaseImEngineCmd<T> cmd);

    /** Queues cmd on the engine's thread. */
    <T> Future<T> submitCommand(BaseImEngineCmd<T> cmd);

    /** Runs cmd on the caller's thread; a failure is thrown. */
    <T> T executeCommand(BaseImEngineCmd<T> cmd);

    /** Tells the engine's observers of event. */
    void postEvent(com.vk.im.engine.events.Event event);
}
