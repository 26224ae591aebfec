package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vk.utils.b.ServerClock

/** The hourly alarm: syncs the server clock. */
class TimeSyncRequestedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = ServerClock.syncNow(context)
}
