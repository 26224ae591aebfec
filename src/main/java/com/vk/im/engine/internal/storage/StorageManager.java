/*
 * Builds and hands out the per-area storage managers over one SQLite database opened by a helper
 * for a given file and member. Each area manager gets the shared CacheEnvironment, which gives the
 * writable database on request and points back to this manager. The version, message-meta, phase
 * and hints stores instead wrap the key-value, message and system managers. Transactions run
 * against this manager inside one database transaction, while clear and close act on the helper.
 */
package com.vk.im.engine.internal.storage;

import android.content.Context;

import com.vk.im.engine.internal.storage.delegates.a.SystemStorageManager;
import com.vk.im.engine.internal.storage.delegates.contacts.ContactsStorageManager;
import com.vk.im.engine.internal.storage.delegates.dialogs.DialogsStorageManager;
import com.vk.im.engine.internal.storage.delegates.emails.EmailsStorageManager;
import com.vk.im.engine.internal.storage.delegates.groups.GroupsStorageManager;
import com.vk.im.engine.internal.storage.delegates.key_value.KeyValueStorageManager;
import com.vk.im.engine.internal.storage.delegates.messages.MsgStorageManager;
import com.vk.im.engine.internal.storage.delegates.queue.QueueStorageManager;
import com.vk.im.engine.internal.storage.delegates.search.SearchStorageManager;
import com.vk.im.engine.internal.storage.delegates.users.UsersStorageManager;
import com.vk.im.engine.models.Member;
import com.vk.libsqliteext.CustomSqliteExtensions;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * The engine's storage: one SQLite database per account, split into managers by what they keep.
 */
public class StorageManager {
    private final DatabaseOpenHelper helper;
    private final CacheEnvironment env;
    private final KeyValueStorageManager keyValue;
    private final SystemStorageManager system;
    private final MsgStorageManager msgs;
    private final VersionStorage versionStorage;
    private final MsgMetaStorage msgMetaStorage;
    private final PhaseStorage phaseStorage;
    private final HintsStorage hintsStorage;
    private final ContactsStorageManager contacts;
    private final DialogsStorageManager dialogs;
    private final UsersStorageManager users;
    private final GroupsStorageManager groups;
    private final EmailsStorageManager emails;
    private final SearchStorageManager search;
    private final QueueStorageManager queue;

    public StorageManager(Context context, String dbFilePath, Member member) {
        helper = new DatabaseOpenHelper(context, dbFilePath, member);
        // Both lambdas are evaluated on use, not here. The database is asked from the helper each
        // time database() is called, and the back reference lets managers reach their siblings.
        env = new CacheEnvironment(helper::getWritableDatabase, () -> this);
        // The key-value, system and message managers are built before the stores that take them as
        // constructor arguments.
        keyValue = new KeyValueStorageManager(env);
        system = new SystemStorageManager(env);
        msgs = new MsgStorageManager(env);
        versionStorage = new VersionStorage(keyValue);
        msgMetaStorage = new MsgMetaStorage(msgs);
        phaseStorage = new PhaseStorage(system);
        hintsStorage = new HintsStorage(keyValue);
        contacts = new ContactsStorageManager(env);
        dialogs = new DialogsStorageManager(env);
        users = new UsersStorageManager(env);
        groups = new GroupsStorageManager(env);
        emails = new EmailsStorageManager(env);
        search = new SearchStorageManager(env);
        queue = new QueueStorageManager(env);
    }

    public SQLiteDatabase database() {
        return env.database();
    }

    public KeyValueStorageManager keyValue() {
        return keyValue;
    }

    public SystemStorageManager getSystem() {
        return system;
    }

    public VersionStorage getVersionStorage() {
        return versionStorage;
    }

    public MsgStorageManager getMsgStorage() {
        return msgs;
    }

    /**
     * Returns the same instance as getMsgStorage.
     */
    public MsgStorageManager getMsgStorageManager() {
        return msgs;
    }

    public MsgMetaStorage getMsgMetaStorage() {
        return msgMetaStorage;
    }

    public PhaseStorage getPhaseStorage() {
        return phaseStorage;
    }

    public HintsStorage getHintsStorage() {
        return hintsStorage;
    }

    public ContactsStorageManager getContactsSync() {
        return contacts;
    }

    public DialogsStorageManager getDialogs() {
        return dialogs;
    }

    public UsersStorageManager getUsers() {
        return users;
    }

    public GroupsStorageManager getGroups() {
        return groups;
    }

    public EmailsStorageManager getEmails() {
        return emails;
    }

    public SearchStorageManager getSearch() {
        return search;
    }

    public QueueStorageManager getQueue() {
        return queue;
    }

    /** Runs the transaction's work inside one database transaction and gives its result. */
    public <T> T execTransaction(Transaction<T> transaction) {
        // The transaction receives this manager rather than the raw database, so its work goes
        // through the area managers on the same database, and its return value is passed back.
        return CustomSqliteExtensions.inTransaction(env.database(), db -> transaction.execute(this));
    }

    /** Drops everything stored and starts from an empty schema. */
    public void clear() {
        helper.clear();
    }

    public void close() {
        helper.close();
    }
}
