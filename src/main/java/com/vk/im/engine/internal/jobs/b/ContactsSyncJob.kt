/*
 * Runs a background sync of the device address book with the server. onSubmit marks the sync state
 * SYNCING. execute reads the contacts and compares an order-independent hash of them with the hash
 * kept in storage. Only when they differ does it upload the contacts in packs and then reload
 * contacts from the network, ending in DONE. A null contact list, or any error passed to onError,
 * ends in FAILED, except one API error value that ends in HIDDEN. The job carries no arguments, so
 * its serializer persists nothing.
 */
package com.vk.im.engine.internal.jobs.b

import android.support.v4.app.NotificationCompat
import android.util.SparseArray

import com.vk.analytics.eventtracking.VkTracker
import com.vk.api.internal.MethodCall
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.extensions.isEmpty
import com.vk.core.extensions.takeAtMost
import com.vk.core.extensions.values
import com.vk.im.engine.ImEnvironment
import com.vk.im.engine.commands.contacts.AndroidContactsGetCmd
import com.vk.im.engine.commands.contacts.ContactsGetAllCmd
import com.vk.im.engine.commands.contacts.ContactsSetSyncStateCmd
import com.vk.im.engine.internal.jobs.ImInstantJob
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.contacts.AndroidContact
import com.vk.im.engine.models.contacts.ContactSyncState
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobSerializer
import com.vk.instantjobs.PersistedArgs

import org.json.JSONArray
import org.json.JSONObject

class ContactsSyncJob() : ImInstantJob() {

    override fun onSubmit(env: ImEnvironment) {
        // Marks the sync as running as soon as the job is submitted.
        setSyncState(env, ContactSyncState.SYNCING)
    }

    override fun execute(env: ImEnvironment, progressListener: InstantJob.ProgressListener) {
        // Fetch all contacts from AddressBook
        val contacts = env.submitCommand(this, AndroidContactsGetCmd())
        // A null list ends the job as FAILED without touching the stored hash.
        if (contacts == null) {
            setSyncState(env, ContactSyncState.FAILED)
            VkTracker.logException(IllegalStateException("No permission for contacts import"))
            return
        }

        // Compute state
        val changed = applyContactsHash(env, contacts)
        // If the hash matches the stored one, no request is sent and the job goes straight to
        // DONE.
        if (changed) {
            // Import contacts into the VK conversations
            importContacts(env, contacts)

            // Fetch the imported contacts at once
            fetchContacts(env)
        }

        setSyncState(env, ContactSyncState.DONE)
    }

    override fun onError(env: ImEnvironment, reason: Throwable) {
        when (reason) {
            is VKApiExecutionException -> {
                // Only an API error whose o() is 3 hides the sync; every other error, API or not,
                // marks it FAILED.
                if (reason.o() == 3) {
                    setSyncState(env, ContactSyncState.HIDDEN)
                } else {
                    setSyncState(env, ContactSyncState.FAILED)
                }
            }
            else -> {
                setSyncState(env, ContactSyncState.FAILED)
            }
        }
    }

    override fun updateNotification(env: ImEnvironment, progress: Map<InstantJob, InstantJob.ProgressInfo>, builder: NotificationCompat.Builder) {
        env.notificationHelper.configureContactsSync(builder)
    }

    override fun getNotificationShowCondition() = InstantJob.NotificationShowCondition.WHEN_UI_INVISIBLE

    override fun getNotificationHideCondition() = InstantJob.NotificationHideCondition.NEVER

    override fun getWeight(env: ImEnvironment): Int {
        return env.notificationHelper.contactsSyncWeight
    }

    /**
     * Every instance gives the same string, so any two ContactsSyncJob objects are equal and share
     * one hash code.
     */
    override fun equals(other: Any?): Boolean {
        return toString() == (other as? ContactsSyncJob)?.toString()
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return "ContactsSyncJob"
    }

    private fun setSyncState(env: ImEnvironment, state: ContactSyncState) {
        env.submitCommand(this, ContactsSetSyncStateCmd(state))
    }

    /**
     * Returns whether the contact set differs from the last stored one, and saves the new count,
     * hash and changed flag only when it does. The sum ignores order and wraps on overflow: hashes
     * 1 and 2 give 31 + 62 = 93 in either order. An empty list sums to 0. This state is saved
     * before importContacts runs.
     */
    private fun applyContactsHash(env: ImEnvironment, contacts: SparseArray<AndroidContact>): Boolean {
        val prevHash: Int
        val newHash: Int

        // Compute hash of contacts
        newHash = contacts.values().sumBy { 31 * it.hashCode() }

        // Check was the change
        prevHash = env.storageManager.contactsSync.contactsHash
        val changed = prevHash != newHash
        if (changed) {
            // The change detected! Update state
            env.storageManager.contactsSync.contactsCount = contacts.size()
            env.storageManager.contactsSync.contactsHash = newHash
            env.storageManager.contactsSync.isContactsChanged = true
        }

        return changed
    }

    private fun importContacts(env: ImEnvironment, contacts: SparseArray<AndroidContact>) {
        // An empty address book sends nothing, though execute still reloads contacts afterwards.
        if (contacts.isEmpty()) {
            return
        }

        val packSize = BATCH_SIZE

        // Import contacts into the VK conversations
        val packs = contacts.values().chunked(packSize)
        // The config caps how many packs are sent. For example, 12000 contacts make packs of 5000,
        // 5000 and 2000, and a cap of 2 sends only the first 10000.
        packs.takeAtMost(env.config.maxContactsImportPacks.get()).forEach { pack ->
            val cmd = MethodCall.Builder()
                    .version("5.93")
                    .allowRetry(true)
                    .method("account.importMessagesContacts")
                    .args("contacts", buildContactsJson(pack))
                    .args("device_id", env.deviceId)
                    .args("extended", "1")
                    .build()
            env.apiManager.execute(cmd)

            // Waits half a second after each pack, the last one included, so the requests are
            // spaced out.
            Thread.sleep(500)
        }
    }

    private fun fetchContacts(env: ImEnvironment) {
        env.executeCommand(ContactsGetAllCmd(Source.NETWORK, true))
    }

    private fun buildContactsJson(contacts: List<AndroidContact>): String {
        // Convert contacts into the API format
        val array = JSONArray()
        // Each phone becomes its own entry carrying the contact's id and name. A contact with
        // three phones adds three entries, and one with no phones adds nothing.
        contacts.forEach {
            it.phones.forEach { phone ->
                val json = JSONObject()
                json.put("device_local_id", it.deviceLocalId)
                json.put("name", it.name)
                json.put("phone", phone)
                array.put(json)
            }
        }
        return array.toString()
    }

    class Serializer : InstantJobSerializer<ContactsSyncJob> {
        override fun getTypeName() = "ContactsSyncJob"

        /**
         * There is nothing to store, because the job has no fields and deserialize builds a fresh
         * instance.
         */
        override fun serialize(job: ContactsSyncJob, args: PersistedArgs) {

        }

        override fun deserialize(args: PersistedArgs) = ContactsSyncJob()
    }

    companion object {
        private const val BATCH_SIZE = 5000
    }
}
