/*
 * Each subscription builds and connects its own Play services client and hands it to the subclass
 * in onSubscribe. On dispose, the subclass's onDispose runs before the client is disconnected.
 */
package com.vk.l.a

import android.content.Context
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Connects a Play services client for each subscriber, and disconnects it on dispose. */
abstract class BaseGooglePlayServicesObservableOnSubscribe<T>(ctx: Context, private val api: Api<*>) : ObservableOnSubscribe<T> {
    /**
     * Prefers the application context, falling back to ctx when that is null.
     */
    private val context = ctx.applicationContext ?: ctx

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val client = GoogleApiClient(context)
        client.connect()
        // Registered before onSubscribe, so cleanup is in place whatever onSubscribe does.
        emitter.setCancellable {
            onDispose(client)
            client.disconnect()
        }
        onSubscribe(client, emitter)
    }

    protected abstract fun onDispose(apiClient: GoogleApiClient)

    protected abstract fun onSubscribe(apiClient: GoogleApiClient, emitter: ObservableEmitter<in T>)
}
