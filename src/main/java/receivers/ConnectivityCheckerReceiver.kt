package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vk.utils.b.ServerClock

/** Registered while offline: once the network is back the server clock syncs. */
class ConnectivityCheckerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = ServerClock.syncNow(context)
}
