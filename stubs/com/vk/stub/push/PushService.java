// Stand-in for the push service (the outside cloud messaging that delivers pushes to the device): it
// hands a push's data to the app's push receiver as a broadcast, as the service's client library would.
package com.vk.stub.push;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class PushService {
    /** The broadcast that the app's receiver (com.vk.pushes.PushReceiver) takes. */
    public static final String ACTION_RECEIVE = "com.dalsaza.lite.push.RECEIVE";

    private PushService() {
    }

    /** Delivers one push's data to the app of [context]. */
    public static void deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        context.sendBroadcast(intent);
    }
}
