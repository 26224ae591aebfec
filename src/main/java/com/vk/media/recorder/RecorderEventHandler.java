/*
 * Forwards MediaRecorder error and info callbacks to the owning RecorderBase. An error is logged,
 * the owner is reset and event 1000 is posted. Info is logged and passed on to the owner's
 * infoListener when one is set.
 */
package com.vk.media.recorder;

import android.media.MediaRecorder;
import android.util.Log;

class RecorderEventHandler
    implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener
{

    /**
     * Recorder that receives the callbacks; all state changes happen on it.
     */
    final RecorderBase outer;

    RecorderEventHandler(RecorderBase recorderbase)
    {
        outer = recorderbase;
    }

    public void onError(MediaRecorder mediarecorder, int i, int j)
    {
        String s = RecorderBase.TAG;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("onError: what=");
        stringbuilder.append(i);
        stringbuilder.append(", extra=");
        stringbuilder.append(j);
        Log.d(s, stringbuilder.toString());
        // Reset runs before the event is posted, so whoever handles event 1000 sees a recorder
        // that has already been reset.
        outer.reset();
        outer.postEvent(1000, true);
    }

    @Override
    public void onInfo(MediaRecorder mediarecorder, int i, int j)
    {
        String s = RecorderBase.TAG;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("onInfo: what=");
        stringbuilder.append(i);
        stringbuilder.append(", extra=");
        stringbuilder.append(j);
        Log.d(s, stringbuilder.toString());
        if (outer.infoListener != null)
        {
            outer.infoListener.onInfo(mediarecorder, i, j);
        }
    }
}
